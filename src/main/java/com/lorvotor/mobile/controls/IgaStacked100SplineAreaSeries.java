/*
 * A percent-based stacked spline area series that creates a Stacked100SplineAreaSeries
 * implementation and reports the percent-based flag by asking it, overriding the parent's answer.
 */
package com.lorvotor.mobile.controls;

public class IgaStacked100SplineAreaSeries extends IgaStackedSplineAreaSeries {
    @Override
    protected Stacked100SplineAreaSeries createImplementation() {
        return new Stacked100SplineAreaSeries();
    }

    protected Stacked100SplineAreaSeries getStacked100SplineAreaSeries_i() {
        return (Stacked100SplineAreaSeries) this._implementation;
    }

    @Override
    public boolean getIsPercentBased() {
        return getStacked100SplineAreaSeries_i().getIsPercentBased();
    }
}
