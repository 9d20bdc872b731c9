/*
 * Weighted close indicator that supplies a fresh per-item weighted close strategy for calculation
 * and uses its own class as the style key.
 */
package com.lorvotor.mobile.controls;

class WeightedCloseIndicator extends ItemwiseStrategyBasedIndicator
{

    @Override
    public ItemwiseIndicatorCalculationStrategy getItemwiseStrategy()
    {
        return new WeightedCloseIndicatorStrategy();
    }

    @Override
    protected Class<?> getStyleKeyType()
    {
        return WeightedCloseIndicator.class;
    }

    @Override
    Object _createExternal()
    {
        return new IgaWeightedCloseIndicator();
    }

}
