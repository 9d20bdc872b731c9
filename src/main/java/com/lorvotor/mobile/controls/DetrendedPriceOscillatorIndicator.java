package com.lorvotor.mobile.controls;

/** 
 * Indicates the direction and magnitude of a price trend (above and below zero) by calculating the difference between the current closing price and the corresponding point on the moving average (SMA).
 */
class DetrendedPriceOscillatorIndicator extends StrategyBasedIndicator
{
    /** 
     * Identifies the <see cref="P:Lorvotor.Controls.Charts.DetrendedPriceOscillatorIndicator.Period" /> dependency property.
     */
    public static DependencyProperty periodProperty = createPeriodProperty(20, DetrendedPriceOscillatorIndicator.class);



    /**
     * Each call returns a new strategy instance.
     */
    protected IndicatorCalculationStrategy getCalculationStrategy()
    {
        return new DetrendedPriceOscillatorIndicatorStrategy();
    }

    protected Class<?>  getStyleKeyType()
    { return DetrendedPriceOscillatorIndicator.class; }
    /**
     * Returns the argument passed in, not the value read back from the property.
     */
    public int setPeriod(int value)
    {
        this.setValue(periodProperty, value);
        return value;
    }
    /** 
     * Gets or sets the period used for calculating the indicator's values.
     */
    public int getPeriod()
    { return (Integer)this.getValue(periodProperty); }




    /**
     * Supplies the period to the base indicator. It always returns the current Period property.
     */
    protected int periodOverride()
    {
        return this.getPeriod();
    }

    public void setPeriodOverride(int value)
    {
        this.setPeriod(value);
    }



    Object _createExternal()
    {
        return new IgaDetrendedPriceOscillatorIndicator();
    }
}
