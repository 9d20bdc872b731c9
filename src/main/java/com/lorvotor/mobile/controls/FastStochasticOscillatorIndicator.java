/*
 * Chart indicator whose values come from FastStochasticOscillatorIndicatorStrategy. By default its
 * trend line has a fixed fill colour and is an exponential average over 3 points. It exposes
 * Period, a dependency property defaulting to 14.
 */
package com.lorvotor.mobile.controls;

/** 
 Technical indicator for use in technical indicator charts.
* */
class FastStochasticOscillatorIndicator extends StrategyBasedIndicator
{
	protected IndicatorCalculationStrategy getCalculationStrategy() {
		return new FastStochasticOscillatorIndicatorStrategy();
	}

	protected Class<?> getStyleKeyType() {

		return FastStochasticOscillatorIndicator.class;
	}

	public FastStochasticOscillatorIndicator()
	{
		// The brush is built in an anonymous object that is invoked at once.
		setTrendLineBrush(new Object() {

	public Brush invoke() {
		Brush b = new  Brush();
		b.setFill("#565656");
			
		return b;
	}
}.invoke());
		setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
		setTrendLinePeriod(3);
	}

/** 
* Identifies the FastStochasticOscillatorIndicator.Period dependency property.
* */
	public static DependencyProperty periodProperty =
		createPeriodProperty(14, FastStochasticOscillatorIndicator.class);
	
	/** 
	* Sets the Period property
	* */
	public int setPeriod(int value)
	{
		setValue(FastStochasticOscillatorIndicator.periodProperty, value);
		return value;
	}
	
	/** 
	* Gets the Period property
	* */
	public int getPeriod()
	{
		return (Integer)getValue(FastStochasticOscillatorIndicator.periodProperty);
	}
	

	/**
	 * Reports the Period property value, and setPeriodOverride writes the same property.
	 */
	protected int periodOverride()
	{
		return getPeriod();
	}
	
	public void setPeriodOverride(int value)
	{
		setPeriod(value);
	}
	

	Object _createExternal()
	{
		// Supplies the external counterpart object paired with this indicator.
		return new IgaFastStochasticOscillatorIndicator();
	}

}
