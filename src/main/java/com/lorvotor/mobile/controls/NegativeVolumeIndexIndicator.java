/*
 * Indicator whose values come from a new NegativeVolumeIndexIndicatorStrategy on each request; its
 * own class serves as style key, and _createExternal builds an IgaNegativeVolumeIndexIndicator.
 */
package com.lorvotor.mobile.controls;

class NegativeVolumeIndexIndicator extends StrategyBasedIndicator
{
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new NegativeVolumeIndexIndicatorStrategy();
	}

	protected Class<?> getStyleKeyType() {
		return NegativeVolumeIndexIndicator.class;
	}

	Object _createExternal()
	{
		return new IgaNegativeVolumeIndexIndicator();
	}
}
