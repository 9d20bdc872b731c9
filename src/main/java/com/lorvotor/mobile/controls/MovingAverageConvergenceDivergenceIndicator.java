package com.lorvotor.mobile.controls;

class MovingAverageConvergenceDivergenceIndicator extends StrategyBasedIndicator implements IShortPeriodLongPeriod
{
	public static final String SignalPeriodPropertyName = "SignalPeriod";

	public IndicatorDisplayType getDefaultDisplayType()
	{
		return IndicatorDisplayType.AREA;
	}

	/**
	 Provides information about the shortPeriod property.
	*/
	public static DependencyProperty shortPeriodProperty = (shortPeriodProperty = createShortPeriodProperty(10, MovingAverageConvergenceDivergenceIndicator.class));

	/**
	 Provides information about the longPeriod property.
	*/
	public static DependencyProperty longPeriodProperty = (longPeriodProperty = createLongPeriodProperty(30, MovingAverageConvergenceDivergenceIndicator.class));

	/**
	 Provides information about the signalPeriod property.
	*/
	public static DependencyProperty signalPeriodProperty = (signalPeriodProperty = createPeriodPropertyHelper(9, MovingAverageConvergenceDivergenceIndicator.class, SignalPeriodPropertyName));

	/**
	 Creates and initializes a new instance of the MovingAverageConvergenceDivergenceIndicator class.
	*/
	public MovingAverageConvergenceDivergenceIndicator()
	{
		// The trend line is an exponential average of period 9, matching the default signal
		// period. The period actually used comes from trendPeriodOverride, which returns
		// getSignalPeriod.
		super();
		setTrendLineBrush(new Object() {
						public Brush invoke()
						{
							Brush b = new Brush();
							b.setFill("#565656");
							return b;
						}
					}.invoke());
		setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
		setTrendLinePeriod(9);
	}

	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new MovingAverageConvergenceDivergenceIndicatorStrategy();
	}

	protected Class<?> getStyleKeyType() {
		return MovingAverageConvergenceDivergenceIndicator.class;
	}

	/**
	 Gets or sets the shortPeriod for the MovingAverageConvergenceDivergenceIndicator.
	*/
	public int setShortPeriod(int value)
	{
		setValue(shortPeriodProperty, value);
		return value;
	}

	public int getShortPeriod()
	{
		// The cast relies on setShortPeriod having stored an int through setValue.
		return (int)getValue(shortPeriodProperty);
	}

	protected int shortPeriodOverride()
	{
		return getShortPeriod();
	}

	/**
	 Gets or sets the longPeriod for the MovingAverageConvergenceDivergenceIndicator.
	*/
	public int setLongPeriod(int value)
	{
		setValue(longPeriodProperty, value);
		return value;
	}

	public int getLongPeriod()
	{
		return (int)getValue(longPeriodProperty);
	}

	protected int longPeriodOverride()
	{
		return getLongPeriod();
	}

	/**
	 Gets or sets the signalPeriod for the MovingAverageConvergenceDivergenceIndicator.
	*/
	public int setSignalPeriod(int value)
	{
		setValue(signalPeriodProperty, value);
		return value;
	}

	public int getSignalPeriod()
	{
		return (int)getValue(signalPeriodProperty);
	}

	/**
	 * Changing SignalPeriod changes the trend line period; setTrendLinePeriod alone does not drive
	 * it.
	 */
	protected int trendPeriodOverride()
	{
		return getSignalPeriod();
	}

	Object _createExternal()
	{
		return new IgaMovingAverageConvergenceDivergenceIndicator();
	}
}
