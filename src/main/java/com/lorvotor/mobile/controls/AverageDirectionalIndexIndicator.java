package com.lorvotor.mobile.controls;

/** Average Directional Index technical indicator. */
class AverageDirectionalIndexIndicator extends StrategyBasedIndicator {
    /** Identifies the {@link #getPeriod()} dependency property. */
    public static DependencyProperty periodProperty = StrategyBasedIndicator.createPeriodProperty(14, AverageDirectionalIndexIndicator.class);

	/** Creates the calculation strategy for this indicator. */
    @Override
    protected IndicatorCalculationStrategy getCalculationStrategy()
    {
        return new AverageDirectionalIndexIndicatorStrategy();
    }

    /**
     *  Gets the type to use for the style key of the indicator.
     */
    @Override
    protected Class<?> getStyleKeyType()
    {
    	return AverageDirectionalIndexIndicator.class;
    }

    /**
     *  Sets the number of periods used by the indicator calculation. By default this is set to 14.
     */
    public int setPeriod(int value)
    {
    	// The value is stored in the period dependency property, which defaults to 14, and the
    	// same value is returned.
    	this.setValue(AverageDirectionalIndexIndicator.periodProperty, value);
    	return value;
    }

    public int getPeriod()
    {
        // Unboxing to int requires the property to hold an Integer; a null value throws
        // NullPointerException.
        return (Integer)this.getValue(AverageDirectionalIndexIndicator.periodProperty);
    }

    /**
     * Both base-class period hooks go through this indicator's own period property.
     */
    @Override
    protected int periodOverride()
    {
        return this.getPeriod();
    }

    @Override
    public void setPeriodOverride(int period)
    {
        this.setPeriod(period);
    }

    @Override
    Object _createExternal() {
        return new IgaAverageDirectionalIndexIndicator();
    }
}
