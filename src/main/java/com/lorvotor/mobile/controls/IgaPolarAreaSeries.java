/*
 * Polar area series over a PolarAreaSeries. createImplementation builds the inner series, and the
 * cast accessor forwards the read-only area flag and the unknown-value plotting setting, which is
 * held only in that inner series.
 */
package com.lorvotor.mobile.controls;

public class IgaPolarAreaSeries extends IgaPolarLineSeriesBase
{

    protected PolarAreaSeries createImplementation()
    {
        return new PolarAreaSeries();
    }

    protected PolarAreaSeries getPolarAreaSeries_i()
    {
        return (PolarAreaSeries)_implementation;
    }

    public boolean getIsArea()
    {
        return getPolarAreaSeries_i().getIsArea();
    }

    public UnknownValuePlotting getUnknownValuePlotting()
    {
        return getPolarAreaSeries_i().getUnknownValuePlotting();
    }

    public void setUnknownValuePlotting(UnknownValuePlotting value)
    {
        getPolarAreaSeries_i().setUnknownValuePlotting(value);
    }}
