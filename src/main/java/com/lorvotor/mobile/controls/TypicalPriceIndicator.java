/*
 * Indicator that computes a typical price series through a new TypicalPriceIndicatorStrategy and
 * uses its own class as the style key.
 */
package com.lorvotor.mobile.controls;

class TypicalPriceIndicator extends StrategyBasedIndicator
{
	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new TypicalPriceIndicatorStrategy();
	}

	@Override
	protected Class<?> getStyleKeyType()
	{
		return TypicalPriceIndicator.class;
	}

	@Override
	Object _createExternal()
	{
		return new IgaTypicalPriceIndicator();
	}
}
