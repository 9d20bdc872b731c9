/*
 * Wraps a PriceChannelOverlay. The period is read and written on the wrapped object, and point
 * lookups convert the caller's IgaPoint with ComponentUtil.toPoint before passing it on, so
 * callers never handle the inner point type.
 */
package com.lorvotor.mobile.controls;

public class IgaPriceChannelOverlay extends IgaFinancialOverlay
{

    @Override
    protected PriceChannelOverlay createImplementation()
    {
        return new PriceChannelOverlay();
    }

    protected PriceChannelOverlay getPriceChannelOverlay_i()
    {
        // The cast fails with ClassCastException if the field holds another type.
        return (PriceChannelOverlay)super._implementation;
    }


    public int getPeriod()
    {
        return getPriceChannelOverlay_i().getPeriod();
    }

    public void setPeriod(int __value)
    {
        getPriceChannelOverlay_i().setPeriod(__value);
    }



    /**
     * Both flags pass through unchanged; only the point is converted.
     */
    @Override
    public double getSeriesValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
    {
        return getPriceChannelOverlay_i().getSeriesValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
    }


    @Override
    public int getNextOrExactIndex(IgaPoint point, boolean skipUnknowns)
    {
        return getPriceChannelOverlay_i().getNextOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
    }


    @Override
    public int getPreviousOrExactIndex(IgaPoint point, boolean skipUnknowns)
    {
        return getPriceChannelOverlay_i().getPreviousOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
    }


}
