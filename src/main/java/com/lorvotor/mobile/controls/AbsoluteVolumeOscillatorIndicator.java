/*
 * Indicator whose values come from AbsoluteVolumeOscillatorIndicatorStrategy, with short and long
 * periods stored as dependency properties that default to 10 and 30.
 */
package com.lorvotor.mobile.controls;

class AbsoluteVolumeOscillatorIndicator extends StrategyBasedIndicator implements IShortPeriodLongPeriod
{
	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new AbsoluteVolumeOscillatorIndicatorStrategy();
	}
	
	public static DependencyProperty shortPeriodProperty = createShortPeriodProperty(10, AbsoluteVolumeOscillatorIndicator.class);
	/**
	 * Stores the value through the dependency property and returns it unchanged.
	 */
	@Override
    public int setShortPeriod(int value)
    {
        setValue(AbsoluteVolumeOscillatorIndicator.shortPeriodProperty, value);
        return value;
    }

    /**
     * Short period.
     */
    @Override
    public int getShortPeriod()
    {
        // Cast back to int from the object the property store returns.
        return (int)getValue(shortPeriodProperty);
    }

    /**
     * Returns the stored short period; longPeriodOverride does the same for the long period.
     */
    protected int shortPeriodOverride() { return getShortPeriod(); }
    
    

	public static DependencyProperty longPeriodProperty = createLongPeriodProperty(30, AbsoluteVolumeOscillatorIndicator.class);
	@Override
    public int setLongPeriod(int value)
    {
        setValue(AbsoluteVolumeOscillatorIndicator.longPeriodProperty, value);
        return value;
    }

    /**
     * Long period.
     */
    @Override
    public int getLongPeriod()
    {
        return (int)getValue(longPeriodProperty);
    }

    protected int longPeriodOverride() { return getLongPeriod(); }
    
    
	
	
	@Override
	protected Class<?> getStyleKeyType()
	{
		return AbsoluteVolumeOscillatorIndicator.class;
	}
	
	/**
	 * Each call makes a new IgaAbsoluteVolumeOscillatorIndicator.
	 */
	Object _createExternal(){
		return new IgaAbsoluteVolumeOscillatorIndicator();
	}
}
