/*
 * Wraps a RadialLineSeries, forwarding the line-only flag and the unknown-value plotting mode to
 * the object in the inherited implementation field. The enum is passed through without conversion
 * either way.
 */
package com.lorvotor.mobile.controls;

public class IgaRadialLineSeries extends IgaAnchoredRadialSeries
{

    @Override
    protected RadialLineSeries createImplementation()
    {
        return new RadialLineSeries();
    }

    protected RadialLineSeries getRadialLineSeries_i()
    {
        return (RadialLineSeries)super._implementation;
    }


    @Override
    public boolean getIsLineOnly()
    {
        return getRadialLineSeries_i().getIsLineOnly();
    }



    public UnknownValuePlotting getUnknownValuePlotting()
    {
        return getRadialLineSeries_i().getUnknownValuePlotting();
    }

    public void setUnknownValuePlotting(UnknownValuePlotting __value)
    {
        getRadialLineSeries_i().setUnknownValuePlotting(__value);
    }



}
