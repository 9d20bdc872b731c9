/*
 * Polar spline area series over a PolarSplineAreaSeries. The cast accessor forwards the read-only
 * area and spline flags and the stiffness value, which is read and written on the inner series
 * with no range check here.
 */
package com.lorvotor.mobile.controls;

public class IgaPolarSplineAreaSeries extends IgaPolarLineSeriesBase
{

    protected PolarSplineAreaSeries createImplementation()
    {
        return new PolarSplineAreaSeries();
    }

    protected PolarSplineAreaSeries getPolarSplineAreaSeries_i()
    {
        return (PolarSplineAreaSeries)_implementation;
    }

    public boolean getIsArea()
    {
        return getPolarSplineAreaSeries_i().getIsArea();
    }

    public boolean getIsSpline()
    {
        return getPolarSplineAreaSeries_i().getIsSpline();
    }

    public double getStiffness()
    {
        return getPolarSplineAreaSeries_i().getStiffness();
    }

    public void setStiffness(double value)
    {
        getPolarSplineAreaSeries_i().setStiffness(value);
    }}
