/*
 * Exposes a percentage volume oscillator as a chart indicator with short and long period settings,
 * stored as dependency properties with defaults of 10 and 30. getCalculationStrategy hands out a
 * new PercentageVolumeOscillatorIndicatorStrategy on each call, and the two period overrides
 * return the current property values.
 */
package com.lorvotor.mobile.controls;

class PercentageVolumeOscillatorIndicator extends StrategyBasedIndicator implements IShortPeriodLongPeriod {

    public static DependencyProperty shortPeriodProperty = createShortPeriodProperty(10, PercentageVolumeOscillatorIndicator.class);

    public static DependencyProperty longPeriodProperty = createLongPeriodProperty(30, PercentageVolumeOscillatorIndicator.class);

    @Override
    protected IndicatorCalculationStrategy getCalculationStrategy()
    {
        return new PercentageVolumeOscillatorIndicatorStrategy();
    }

    @Override
    protected Class<?> getStyleKeyType() 
    {
        Class<?> iteratableType = null;
        iteratableType = PercentageVolumeOscillatorIndicator.class;
        return iteratableType;
    }

	/**
	 * Returns the value it was given rather than re-reading the property.
	 */
	public int setShortPeriod(int value)
	{
		setValue(shortPeriodProperty, value);
		
		return value;
	}

	/**
	 * The stored property value is cast back to int on every read.
	 */
	public int getShortPeriod()
	{
		return (int)getValue(shortPeriodProperty);
	}

    @Override protected int shortPeriodOverride(){
        return getShortPeriod();
    }

	public int setLongPeriod(int value)
	{
		setValue(longPeriodProperty, value);
		
		return value;
	}

	public int getLongPeriod()
	{
		return (int)getValue(longPeriodProperty);
	}

    @Override protected int longPeriodOverride(){
        return getLongPeriod();
    }

    Object _createExternal() {
        return new IgaPercentageVolumeOscillatorIndicator();
    }
}
