/*
 * Indicator whose values come from PriceVolumeTrendIndicatorStrategy; both its style key and its
 * external object are tied to this class.
 */
package com.lorvotor.mobile.controls;

class PriceVolumeTrendIndicator extends StrategyBasedIndicator
{
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new PriceVolumeTrendIndicatorStrategy();
	}

	protected Class<?> getStyleKeyType()
	{
		return PriceVolumeTrendIndicator.class;
	}

	Object _createExternal()
	{
		return new IgaPriceVolumeTrendIndicator();
	}
}
