package com.lorvotor.mobile.controls;

/**
 * Indicator computed one item at a time by MarketFacilitationIndexIndicatorStrategy. It is drawn
 * as an area by default.
 */
class MarketFacilitationIndexIndicator extends ItemwiseStrategyBasedIndicator
{
    /**
     * Returns a fresh strategy instance on every call.
     */
    public ItemwiseIndicatorCalculationStrategy getItemwiseStrategy()
    {
        return new MarketFacilitationIndexIndicatorStrategy();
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
     * Initializes a new instance of the MarketFacilitationIndexIndicator class.
     */
    public MarketFacilitationIndexIndicator()
    {
    }
    protected Class<?> getStyleKeyType()
    {
        return MarketFacilitationIndexIndicator.class;
    }


    Object _createExternal()
    {
        return new IgaMarketFacilitationIndexIndicator();
    }


}
