/*
 * Indicator that takes its calculation from an EaseOfMovementIndicatorStrategy, uses its own class
 * as the style key, and wraps an IgaEaseOfMovementIndicator.
 */
package com.lorvotor.mobile.controls;

@SuppressWarnings("all")
class EaseOfMovementIndicator extends StrategyBasedIndicator
{
	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new EaseOfMovementIndicatorStrategy();
	}

	@Override
	protected Class<?> getStyleKeyType()
	{
		return EaseOfMovementIndicator.class;
	}

	@Override
	Object _createExternal()
	{
		return new IgaEaseOfMovementIndicator();
	}
}
