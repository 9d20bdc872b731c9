package com.lorvotor.mobile.controls;

/**
 * Indicator for the Relative Strength Index.
 */
class RelativeStrengthIndexIndicator extends StrategyBasedIndicator {

	/**
	 * Returns the default display type of the indicator.
	 */
	@Override
	public IndicatorDisplayType getDefaultDisplayType() {
		return IndicatorDisplayType.AREA;
	}


	/**
	 * Identifies the <see cref="Period"/> dependency property.
	 */
	public static DependencyProperty periodProperty = createPeriodProperty(14, RelativeStrengthIndexIndicator.class);

	/**
	 * Indicator for the Relative Strength Index.
	 */
	public RelativeStrengthIndexIndicator() { }

	
	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy() {
		return new RelativeStrengthIndexIndicatorStrategy();
	}

	@Override
	protected Class<?> getStyleKeyType() {
		return RelativeStrengthIndexIndicator.class;
	}

	/**
	 * The period used to calculate the indicator. The period is defined in relation to the DataItems passed in.
	 */
	public int setPeriod(int value) {
		// Returns the value passed in, not the value read back from the property.
		this.setValue(RelativeStrengthIndexIndicator.periodProperty, value);
		return value;
	}

	public int getPeriod() {
		// The property is created with 14 and written with boxed ints by setPeriod, so the Integer
		// cast and unboxing expect only that type.
		return ((Integer)this.getValue(RelativeStrengthIndexIndicator.periodProperty)).intValue();
	}

	@Override
	protected int periodOverride( ) {
		// The base class's period and periodProperty are the same value, so a change through
		// either is seen by both.
		return this.getPeriod();
	}

	@Override
	public void setPeriodOverride(int value) {
		this.setPeriod(value);
	}

	/**
	 * Returns the strongly typed external object for the control.
	 * 
	 * @return The external object.
	 */
	@Override
	Object _createExternal()
	{
		return new IgaRelativeStrengthIndexIndicator();
	}

}
