package com.lorvotor.mobile.controls;

class StochRSIIndicator extends StrategyBasedIndicator
{
	/**
	* Gets the type of the strategy.
	* 
	*/
	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new StochRSIIndicatorStrategy();
	}
	
	@Override
	protected Class<?> getStyleKeyType()
	{
		return StochRSIIndicator.class;
	}
	
	/**
	 * The period defaults to 14.
	 */
	public static DependencyProperty periodProperty = createPeriodProperty(14, StochRSIIndicator.class);
	
	/**
	* Gets or sets the period used to create the indicator.
	* 
	*/
	public int setPeriod(int value)
	{
		setValue(periodProperty, value);
		return value;
	}
	
	public int getPeriod()
	{
		return ((Integer) getValue(periodProperty)).intValue();
	}
	
	/**
	* Gets the period used to generate the indicator.
	* 
	*/
	@Override
	protected int periodOverride()
	{
		return getPeriod();
	}
	
	/**
	* Sets the period used to generate the indicator.
	* 
	* @param value The value.
	*/
	@Override
	public void setPeriodOverride(int value)
	{
		// Routes through the period dependency property, so periodOverride reads it back.
		setPeriod(value);
	}
	
	@Override
	Object _createExternal()
	{
		return new IgaStochRSIIndicator();
	}
}
