package com.lorvotor.mobile.controls;

/**
 * Calculates the Commodity Channel Indicator (CCI) given an input
 * DataSource.
 */
class CommodityChannelIndexIndicator extends StrategyBasedIndicator {

    /**
     * Gets the strategy associated with the indicator.
     * 
     * @return The calculation strategy associated with the indicator.
     */

    @Override
    protected IndicatorCalculationStrategy getCalculationStrategy() {
        // A new strategy instance is returned on every call.
        return new CommodityChannelIndexIndicatorStrategy();
    }

    /**
     * Gets the type the style key is associated with.
     */

    @Override
    protected Class<?> getStyleKeyType() {
        return CommodityChannelIndexIndicator.class;
    }

    /**
     * Defines  Period property.
     */
    public static DependencyProperty periodProperty = createPeriodProperty(20, CommodityChannelIndexIndicator.class);

    /**
     * Defines  the period used to evaluate the indicator.
     */

    public int setPeriod(int value) {
        setValue(periodProperty, value);
        return value;
    }


    public int getPeriod() {
        return ((Integer) getValue(periodProperty));
    }

    /**
     * The period set here is the value the calculation runs with.
     */
    protected int periodOverride() {
        return getPeriod();
    }


    /**
     * This is the same as setPeriod and is kept so the period can be set through the override
     * name.
     */
    public void setPeriodOverride(int value) {
        setPeriod(value);
    }

    Object _createExternal() {
        return new IgaCommodityChannelIndexIndicator();
    }

}
