package com.lorvotor.mobile.controls;

/**
 *  An indicator control that plots the oscillator for Median Price.
 */
public class IgaMedianPriceIndicator extends IgaItemwiseStrategyBasedIndicator {
	/**
	 * Supplies the inner indicator that getMedianPriceIndicator_i casts back.
	 */
	@Override
	protected MedianPriceIndicator createImplementation() {
		return new MedianPriceIndicator();
	}
	protected MedianPriceIndicator getMedianPriceIndicator_i() {
		return ((MedianPriceIndicator)_implementation);
	}



}
