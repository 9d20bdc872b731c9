/*
 * Supplies a PriceVolumeTrendIndicator as the wrapped object, with a typed accessor that casts the
 * inherited implementation field back to it.
 */
package com.lorvotor.mobile.controls;

public class IgaPriceVolumeTrendIndicator extends IgaStrategyBasedIndicator
{

    @Override
    protected PriceVolumeTrendIndicator createImplementation()
    {
        return new PriceVolumeTrendIndicator();
    }

    protected PriceVolumeTrendIndicator getPriceVolumeTrendIndicator_i()
    {
        return (PriceVolumeTrendIndicator)super._implementation;
    }


}
