/*
 * Indicator that computes the ultimate oscillator through a new
 * UltimateOscillatorIndicatorCalculationStrategy and uses its own class as the style key.
 */
package com.lorvotor.mobile.controls;

class UltimateOscillatorIndicator extends StrategyBasedIndicator
{
	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new UltimateOscillatorIndicatorCalculationStrategy();
	}

	@Override
	protected Class<?> getStyleKeyType()
	{
		return UltimateOscillatorIndicator.class;
	}

	@Override
	Object _createExternal()
	{
		return new IgaUltimateOscillatorIndicator();
	}
}
