package com.lorvotor.mobile.controls;

/** Average True Range technical indicator: the average (exponential, over the period) of the true range of each bar. */
class AverageTrueRangeIndicator extends StrategyBasedIndicator
{
	/** Identifies the {@link #getPeriod()} dependency property. */
	public static DependencyProperty periodProperty = StrategyBasedIndicator.createPeriodProperty(14, AverageTrueRangeIndicator.class);

	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new AverageTrueRangeIndicatorStrategy();
	}

	@Override
	protected Class<?> getStyleKeyType()
	{
		return AverageTrueRangeIndicator.class;
	}

	/**
	 * The number of periods the indicator is worked out over; 14 by default.
	 */
	public int setPeriod(int value)
	{
		this.setValue(AverageTrueRangeIndicator.periodProperty, value);
		return value;
	}

	public int getPeriod()
	{
		return (Integer)this.getValue(AverageTrueRangeIndicator.periodProperty);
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
		return new IgaAverageTrueRangeIndicator();
	}
}
