/*
 * Defines a Bollinger band width indicator whose calculation comes from
 * BollingerBandWidthIndicatorStrategy. It exposes Period (default 20) and Multiplier (default 2.0)
 * as dependency properties. It passes their values to the base class through periodOverride and
 * multiplierOverride.
 */
package com.lorvotor.mobile.controls;

class BollingerBandWidthIndicator extends StrategyBasedIndicator {

	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new BollingerBandWidthIndicatorStrategy();
	}
	
	@Override
	protected Class<?> getStyleKeyType()
	{
		return BollingerBandWidthIndicator.class;
	}

    public static final String MultiplierPropertyName = "Multiplier";
    public static DependencyProperty periodProperty = createPeriodProperty(20, BollingerBandWidthIndicator.class);
    public static DependencyProperty multiplierProperty = createMultiplierProperty(2.0, BollingerBandWidthIndicator.class);

    public int setPeriod(int value) {
	    setValue(periodProperty, value);
	    return value;
 	}
	public int getPeriod() {
 		// The stored value is unboxed from an Integer, which matches the int default given when
 		// the property is created.
 		return (Integer) getValue(periodProperty);

 	}
	
	protected int periodOverride() {
		return getPeriod();

	}
	public double setMultiplier(double value) {
	    setValue(multiplierProperty, value);
	    return value;
 	}
	public double getMultiplier() {
 		// The stored value is unboxed from a Double, which matches the 2.0 default.
 		return (Double) getValue(multiplierProperty);

 	}
	
	protected double multiplierOverride() {
		return getMultiplier();

	}
	
	Object _createExternal()
	{
		// A new IgaBollingerBandWidthIndicator is created on each call and is not kept by this
		// object.
		IgaBollingerBandWidthIndicator outer = new IgaBollingerBandWidthIndicator();
		return outer;
	}
}
