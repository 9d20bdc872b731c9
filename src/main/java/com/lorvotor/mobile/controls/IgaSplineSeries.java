/*
 * A plain spline series that creates a SplineSeries implementation and reports the spline flag by
 * asking it.
 */
package com.lorvotor.mobile.controls;

public class IgaSplineSeries extends IgaSplineSeriesBase {
    @Override
    protected SplineSeries createImplementation() {
        return new SplineSeries();
    }

    protected SplineSeries getSplineSeries_i() {
        return (SplineSeries) this._implementation;
    }

    @Override
    public boolean getIsSpline() {
        return getSplineSeries_i().getIsSpline();
    }
}
