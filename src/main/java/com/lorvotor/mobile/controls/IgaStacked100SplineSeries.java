/*
 * A percent-based stacked spline series whose createImplementation returns a
 * Stacked100SplineSeries; getIsPercentBased reads the flag from that implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaStacked100SplineSeries extends IgaStackedSplineSeries {
    @Override
    protected Stacked100SplineSeries createImplementation() {
        return new Stacked100SplineSeries();
    }

    protected Stacked100SplineSeries getStacked100SplineSeries_i() {
        return (Stacked100SplineSeries) this._implementation;
    }

    @Override
    public boolean getIsPercentBased() {
        return getStacked100SplineSeries_i().getIsPercentBased();
    }
}
