/*
 * Williams %R indicator whose period lives in a dependency property; the period override hooks
 * read and write that property, and the calculation is handed to a fresh strategy object.
 */
package com.lorvotor.mobile.controls;

class WilliamsPercentRIndicator extends StrategyBasedIndicator
{

    @Override
    protected IndicatorCalculationStrategy getCalculationStrategy()
    {
        return new WilliamsPercentRIndicatorStrategy();
    }

    @Override
    protected Class<?> getStyleKeyType()
    {
        return WilliamsPercentRIndicator.class;
    }

    /**
     * The period defaults to 14 bars.
     */
    public static DependencyProperty periodProperty = createPeriodProperty(14, WilliamsPercentRIndicator.class);

    public int setPeriod(int value)
    {
        setValue(periodProperty, value);
        return value;
    }

    public int getPeriod()
    {
        return (Integer)getValue(periodProperty);
    }
    
    @Override
    protected int periodOverride()
    {
        return this.getPeriod();
    }
    
    @Override
    public void setPeriodOverride(int value)
    {
        this.setPeriod(value);
    }


    @Override
    Object _createExternal()
    {
        return new IgaWilliamsPercentRIndicator();
    }

}
