/*
 * Chart indicator whose values come from a new ChaikinOscillatorIndicatorStrategy, configured by a
 * short and a long period held as dependency properties with defaults 3 and 10. The period getters
 * feed the base class through shortPeriodOverride and longPeriodOverride, and each setter returns
 * the value it was given.
 */
package com.lorvotor.mobile.controls;

class ChaikinOscillatorIndicator extends StrategyBasedIndicator
		implements IShortPeriodLongPeriod
{

    public static DependencyProperty shortPeriodProperty = 
        createShortPeriodProperty(3, ChaikinOscillatorIndicator.class);


    public static DependencyProperty longPeriodProperty = 
        createLongPeriodProperty(10, ChaikinOscillatorIndicator.class);

    @Override
    protected IndicatorCalculationStrategy getCalculationStrategy() {
        return new ChaikinOscillatorIndicatorStrategy();
    }

    @Override
    protected Class<?> getStyleKeyType() {
        return ChaikinOscillatorIndicator.class;
    }

    @Override
    public int setShortPeriod(int value)
    {
    	setValue(shortPeriodProperty, value);
    	return value;
    }

    @Override
    public int getShortPeriod()
    {
        return (Integer)getValue(shortPeriodProperty);
    }

    @Override
    protected int shortPeriodOverride() {
        return getShortPeriod();
    }
    
    @Override
    public int setLongPeriod(int value)
    {
    	setValue(longPeriodProperty, value);
    	return value;
    }

    @Override
    public int getLongPeriod()
    {
        return (Integer)getValue(longPeriodProperty);
    }

    @Override
    protected int longPeriodOverride() {
        return getLongPeriod();
    }

    /**
     * Creates a new IgaChaikinOscillatorIndicator on every call.
     */
    Object _createExternal() {
        return new IgaChaikinOscillatorIndicator();
    }

}
