/*
 * Chart indicator that gets a new MassIndexIndicatorStrategy each time its calculation strategy is
 * requested, and uses its own class as the style key.
 */
package com.lorvotor.mobile.controls;

class MassIndexIndicator extends StrategyBasedIndicator
{
    public MassIndexIndicator()
    {
    }
    protected IndicatorCalculationStrategy getCalculationStrategy()
    {
        return new MassIndexIndicatorStrategy();
    }
    protected Class<?> getStyleKeyType()
    {
        return MassIndexIndicator.class;
    }


    Object _createExternal()
    {
        return new IgaMassIndexIndicator();
    }


}
