package com.lorvotor.mobile.controls;

/** 
 Represents a full stochastic oscillator. Takes the short (smoothing) and long (trigger) periods as arguments.
 Note: all references in this class to %K refer to %K (slow). All references to %D refer to %D (full).
*/
class FullStochasticOscillatorIndicator extends StrategyBasedIndicator
{
    /** 
     Creates and returns a new instance of the FullStochasticOscillatorIndicator class.
    */
    public FullStochasticOscillatorIndicator()
    {
        // Trend line defaults: a fixed fill brush, an exponential average and a period of 3. The
        // period properties default to 14, 3 and 3.
        this.setTrendLineBrush(new Object() {
            public Brush invoke() {
                Brush temp = new Brush();
                temp.setFill("#565656");
                return temp;
            }
        }.invoke());
        this.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
        this.setTrendLinePeriod(3);
    }
    
    /** 
     Returns the calculation strategy being used by the indicator.
    */
    @Override
    protected IndicatorCalculationStrategy getCalculationStrategy()
    {
        // A new strategy object is created on every call.
        return (IndicatorCalculationStrategy)new FullStochasticOscillatorIndicatorStrategy();
    }
    
    @Override
    protected Class<?> getStyleKeyType()
    {
        return FullStochasticOscillatorIndicator.class;
    }
    
    /** 
     Gets the period used in the calculation.
    */
    public final int getPeriod()
    {
        // The stored value is unboxed from Integer, so a property holding null throws
        // NullPointerException here.
        return (Integer)this.getValue(periodProperty);
    }
    public final int setPeriod(int value)
    {
        this.setValue(periodProperty, value);
        return value;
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
    
		/**
		 * These names match the strings passed to createPeriodPropertyHelper below, so the two
		 * must stay in step.
		 */
		public static final String SmoothingPeriodPropertyName = "SmoothingPeriod";
    /** 
     Gets the smoothing period of the %K (slow) line.
    */
    public final int getSmoothingPeriod()
    {
        return (Integer)this.getValue(smoothingPeriodProperty);
    }
    public final int setSmoothingPeriod(int value)
    {
        this.setValue(smoothingPeriodProperty, value);
        return value;
    }
    
    /**
     * SmoothingPeriod is what the base class receives as the short period.
     */
    @Override
    protected int shortPeriodOverride()
    {
        return this.getSmoothingPeriod();
    }
    
		public static final String TriggerPeriodPropertyName = "TriggerPeriod";
    /** 
     Gets the trigger period of the %D (full) line.
    */
    public final int getTriggerPeriod()
    {
        return (Integer)this.getValue(triggerPeriodProperty);
    }
    public final int setTriggerPeriod(int value)
    {
        this.setValue(triggerPeriodProperty, value);
        return value;
    }
    
    /**
     * TriggerPeriod supplies both the long period and the trend line period, so changing it moves
     * both.
     */
    @Override
    protected int longPeriodOverride()
    {
        return this.getTriggerPeriod();
    }
    
    @Override
    protected int trendPeriodOverride()
    {
        return this.getTriggerPeriod();
    }
    
    @Override
    Object _createExternal()
    {
        return new IgaFullStochasticOscillatorIndicator();
    }
    
    /** 
     Identifies the Period dependency property. 
    */
    public static DependencyProperty periodProperty = createPeriodProperty(14, FullStochasticOscillatorIndicator.class);
    
    /** 
     Identifies the SmoothingPeriod dependency property. 
    */
    public static DependencyProperty smoothingPeriodProperty = createPeriodPropertyHelper(3, FullStochasticOscillatorIndicator.class, "SmoothingPeriod");
    
    /** 
     Identifies the TriggerPeriod dependency property. 
    */
    public static DependencyProperty triggerPeriodProperty = createPeriodPropertyHelper(3, FullStochasticOscillatorIndicator.class, "TriggerPeriod");
}
