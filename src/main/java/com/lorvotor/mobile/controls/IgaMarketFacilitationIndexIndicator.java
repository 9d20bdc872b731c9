/*
 * Supplies a MarketFacilitationIndexIndicator as the implementation behind this itemwise
 * strategy-based indicator control.
 */
package com.lorvotor.mobile.controls;

/**
 *  An indicator control that plots the oscillator for Market Facilitation Index.
 */
public class IgaMarketFacilitationIndexIndicator extends IgaItemwiseStrategyBasedIndicator {
	@Override
	protected MarketFacilitationIndexIndicator createImplementation() {
		return new MarketFacilitationIndexIndicator();
	}
	protected MarketFacilitationIndexIndicator getMarketFacilitationIndexIndicator_i() {
		return ((MarketFacilitationIndexIndicator)_implementation);
	}

	
	/**
	 * Returns the display type from the implementation rather than storing one here.
	 */
	@Override public IndicatorDisplayType getDefaultDisplayType() {
		return getMarketFacilitationIndexIndicator_i().getDefaultDisplayType();
	}
	


}
