/*
 * Chart indicator that gets a new MedianPriceIndicatorStrategy each time its itemwise strategy is
 * requested, and uses its own class as the style key.
 */
package com.lorvotor.mobile.controls;

class MedianPriceIndicator extends ItemwiseStrategyBasedIndicator
{
    public MedianPriceIndicator()
    {
    }
    public ItemwiseIndicatorCalculationStrategy getItemwiseStrategy()
    {
        return new MedianPriceIndicatorStrategy();
    }
    protected Class<?> getStyleKeyType()
    {
        return MedianPriceIndicator.class;
    }


    Object _createExternal()
    {
        return new IgaMedianPriceIndicator();
    }


}
