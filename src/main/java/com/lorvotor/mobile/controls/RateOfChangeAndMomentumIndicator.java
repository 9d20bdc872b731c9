/*
 * Declares a rate-of-change and momentum indicator whose calculation is delegated to
 * RateOfChangeAndMomentumIndicatorStrategy. Its Period dependency property defaults to 14 and is
 * returned by periodOverride, while setPeriodOverride writes to the same property.
 */
package com.lorvotor.mobile.controls;

class RateOfChangeAndMomentumIndicator extends StrategyBasedIndicator
{
    /**
     * A new strategy object is returned on each call.
     */
    protected IndicatorCalculationStrategy getCalculationStrategy()
    {
        return new RateOfChangeAndMomentumIndicatorStrategy();
    }
    
    protected Class<?> getStyleKeyType()
    {
        return RateOfChangeAndMomentumIndicator.class;
    }
    
    // The RateOfChangeAndMomentumIndicator periodProperty.
    public static DependencyProperty periodProperty = createPeriodProperty((14), RateOfChangeAndMomentumIndicator.class);
    
    // Sets or obtains the Period of the RateOfChangeAndMomentumIndicator.
    public int setPeriod(int value)
    {
        setValue(periodProperty, value);
        return value;
    }
    
    public int getPeriod()
    {
        return  ((Integer)(getValue(periodProperty)));
    }
    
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
        return new IgaRateOfChangeAndMomentumIndicator ();
    }
    
}
