package com.lorvotor.mobile.controls;

/**
 * Represents a sub-chart indicator that plots standard deviation values of the typical price, calculated over
 * {@link #getPeriod() Period} number of data points.
 */
class StandardDeviationIndicator extends StrategyBasedIndicator 
{
    @Override
    
    protected IndicatorCalculationStrategy getCalculationStrategy() 
    {
        return new StandardDeviationIndicatorStrategy(); 
    }

    @Override
    protected Class<?> getStyleKeyType()
    {
        return StandardDeviationIndicator.class;
    }

    /**
     * Dependency property for {@link #getPeriod() Period}.
     */
    public static DependencyProperty periodProperty = createPeriodProperty(20, StandardDeviationIndicator.class);

    /**
     * Gets/Sets the Period for the {@link StandardDeviationIndicator Standard Deviation Indicator}.
     */
    public int setPeriod(int value)
    { setValue(periodProperty, value); return value; }
    /**
     * Unboxes the stored Integer. Unless it is set, the value is the registered default of 20.
     */
    public int getPeriod()
    { return (Integer)getValue(periodProperty); }

    

    /**
     * The base class's generic period is routed through this class's Period property, so reading
     * and writing it from either side stays consistent.
     */
    @Override
    protected int periodOverride() 
    {
        return getPeriod(); 
    }
    @Override
    public void setPeriodOverride(int value) 
    {
        setPeriod(value); 
    }
    
	@Override
    Object _createExternal()
    {
        return new IgaStandardDeviationIndicator();
    }

}
