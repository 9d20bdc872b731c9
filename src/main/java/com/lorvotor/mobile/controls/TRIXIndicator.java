package com.lorvotor.mobile.controls;

class TRIXIndicator extends StrategyBasedIndicator
{

	// Construct an instance of the TRIXIndicator class.
	public TRIXIndicator()
	{
		// Defaults: shown as a line, with a grey simple-average trend line over 9 points.
		this.setDisplayType(IndicatorDisplayType.LINE);

		this.setTrendLineBrush(new Object() {public Brush invoke() {Brush result = new Brush(); result.setFill("#565656"); return result;}}.invoke());
		this.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
		this.setTrendLinePeriod(9);

	}

	// Factory: get the strategy object
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new TRIXIndicatorStrategy();
	}


	protected Class<?> getStyleKeyType()
	{
		return TRIXIndicator.class;
	}

	/**
	 * Default period is 15.
	 */
	public static DependencyProperty periodProperty = createPeriodProperty(15, TRIXIndicator.class);
	/**
	 * The Period property specifies the parameter used for calculating the indicator.
	 */
	public int setPeriod(int value)
	{
		this.setValue(periodProperty, value);
		return value;
	}

	public int getPeriod()
	{
		return (Integer)this.getValue(periodProperty);
	}
	/**
	 * Returns the period the strategy should use.
	 */
	protected int periodOverride()
	{
		return this.getPeriod();
	}

	public void setPeriodOverride(int value)
	{
		this.setPeriod(value);
	}

	// Create an external IgaTRIXIndicator for this object.
	Object _createExternal()
	{
		return new IgaTRIXIndicator();
	}
}
