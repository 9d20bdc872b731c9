/*
 * Wraps a RadialAreaSeries, forwarding the area flag and the unknown-value plotting mode to the
 * object in the inherited implementation field. The same enum is passed in both directions without
 * conversion.
 */
package com.lorvotor.mobile.controls;

public class IgaRadialAreaSeries extends IgaAnchoredRadialSeries
{

    @Override
    protected RadialAreaSeries createImplementation()
    {
        return new RadialAreaSeries();
    }

    protected RadialAreaSeries getRadialAreaSeries_i()
    {
        return (RadialAreaSeries)super._implementation;
    }


    @Override
    public boolean getIsArea()
    {
        return getRadialAreaSeries_i().getIsArea();
    }



    public UnknownValuePlotting getUnknownValuePlotting()
    {
        return getRadialAreaSeries_i().getUnknownValuePlotting();
    }

    public void setUnknownValuePlotting(UnknownValuePlotting __value)
    {
        getRadialAreaSeries_i().setUnknownValuePlotting(__value);
    }



}
