/*
 * A spline area series that creates a SplineAreaSeries as its implementation and forwards the area
 * and spline flag queries to it through a cast of _implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaSplineAreaSeries extends IgaSplineSeriesBase {
    @Override
    protected SplineAreaSeries createImplementation() {
        return new SplineAreaSeries();
    }

    protected SplineAreaSeries getSplineAreaSeries_i() {
        return (SplineAreaSeries) this._implementation;
    }

    @Override
    public boolean getIsArea() {
        return getSplineAreaSeries_i().getIsArea();
    }

    @Override
    public boolean getIsSpline() {
        return getSplineAreaSeries_i().getIsSpline();
    }
}
