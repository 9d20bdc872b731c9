/*
 * Polar line series over a PolarLineSeries. createImplementation builds the inner series, and the
 * cast accessor forwards the read-only line-only flag and the unknown-value plotting setting,
 * which is held only in that inner series.
 */
package com.lorvotor.mobile.controls;

public class IgaPolarLineSeries extends IgaPolarLineSeriesBase
{

    protected PolarLineSeries createImplementation()
    {
        return new PolarLineSeries();
    }

    protected PolarLineSeries getPolarLineSeries_i()
    {
        return (PolarLineSeries)_implementation;
    }

    public boolean getIsLineOnly()
    {
        return getPolarLineSeries_i().getIsLineOnly();
    }

    public UnknownValuePlotting getUnknownValuePlotting()
    {
        return getPolarLineSeries_i().getUnknownValuePlotting();
    }

    public void setUnknownValuePlotting(UnknownValuePlotting value)
    {
        getPolarLineSeries_i().setUnknownValuePlotting(value);
    }}
