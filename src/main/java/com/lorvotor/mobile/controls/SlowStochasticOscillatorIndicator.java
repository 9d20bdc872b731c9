package com.lorvotor.mobile.controls;

/** Slow Stochastic Oscillator technical indicator: the fast %K line smoothed by a simple moving average over three bars. */
class SlowStochasticOscillatorIndicator extends StrategyBasedIndicator
{
	/** Identifies the {@link #getPeriod()} dependency property. */
	public static DependencyProperty periodProperty = StrategyBasedIndicator.createPeriodProperty(14, SlowStochasticOscillatorIndicator.class);

	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new SlowStochasticOscillatorIndicatorStrategy();
	}

	@Override
	protected Class<?> getStyleKeyType()
	{
		return SlowStochasticOscillatorIndicator.class;
	}

	/**
	 * The number of periods the indicator is worked out over; 14 by default.
	 */
	public int setPeriod(int value)
	{
		this.setValue(SlowStochasticOscillatorIndicator.periodProperty, value);
		return value;
	}

	public int getPeriod()
	{
		return (Integer)this.getValue(SlowStochasticOscillatorIndicator.periodProperty);
	}

	@Override
	protected int periodOverride()
	{
		return this.getPeriod();
	}

	@Override
	public void setPeriodOverride(int period)
	{
		this.setPeriod(period);
	}

	@Override
	Object _createExternal()
	{
		return new IgaSlowStochasticOscillatorIndicator();
	}
}
