package com.lorvotor.mobile.controls;

/**
 * Whole-series indicator with a configurable period. It is drawn as an area by default.
 */
class MoneyFlowIndexIndicator extends StrategyBasedIndicator
{
    protected IndicatorCalculationStrategy getCalculationStrategy()
    {
        return new MoneyFlowIndexIndicatorStrategy();
    }
    /**
     * Gets the default display type for the indicator.
     * @return
     * type: IndicatorDisplayType
     */
    public IndicatorDisplayType getDefaultDisplayType()
    {
        return IndicatorDisplayType.AREA;
    }
    /**
     * Initializes a new instance of the MoneyFlowIndexIndicator class.
     */
    public MoneyFlowIndexIndicator()
    {
    }
    /**
     * Maps the base class's period hook onto this indicator's Period property.
     */
    protected int periodOverride()
    {
        return getPeriod();
    }
    public void setPeriodOverride(int value)
    {
        setPeriod(value);
    }
    protected Class<?> getStyleKeyType()
    {
        return MoneyFlowIndexIndicator.class;
    }
    /**
     * Period defaults to 14.
     */
    public static DependencyProperty periodProperty = createPeriodProperty(14, MoneyFlowIndexIndicator.class);
    /**
     * Gets or sets the Period applied to this indicator
     * @return
     * type: int
     */
    public int setPeriod(int value)
    {
        setValue(periodProperty, value);
        return value;
    }
    public int getPeriod()
    {
        return (int)getValue(periodProperty);
    }


    Object _createExternal()
    {
        return new IgaMoneyFlowIndexIndicator();
    }


}
