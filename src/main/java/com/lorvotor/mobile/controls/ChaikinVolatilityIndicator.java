/*
 * Chart indicator computed by a new ChaikinVolatilityIndicatorStrategy, with one period dependency
 * property defaulting to 10; periodOverride and setPeriodOverride route the base class's period
 * reads and writes through that property.
 */
package com.lorvotor.mobile.controls;

class ChaikinVolatilityIndicator extends StrategyBasedIndicator
{

    public static DependencyProperty periodProperty = 
        createPeriodProperty(10, ChaikinVolatilityIndicator.class);
    
    @Override
    protected IndicatorCalculationStrategy getCalculationStrategy() {
        return new ChaikinVolatilityIndicatorStrategy();
    }

    @Override
    protected Class<?> getStyleKeyType() {
        return ChaikinVolatilityIndicator.class;
    }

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
    protected int periodOverride() {
        return getPeriod();
    }

    @Override
    public void setPeriodOverride(int value) {
        setPeriod(value);
    }
    

    /**
     * Creates a new IgaChaikinVolatilityIndicator on every call.
     */
    Object _createExternal() {
        return new IgaChaikinVolatilityIndicator();
    }
}
