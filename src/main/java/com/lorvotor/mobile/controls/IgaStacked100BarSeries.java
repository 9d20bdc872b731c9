/*
 * A percent-based stacked bar series: createImplementation supplies a Stacked100BarSeries, and
 * getIsPercentBased asks that implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaStacked100BarSeries extends IgaStackedBarSeries {
    @Override
    protected Stacked100BarSeries createImplementation() {
        return new Stacked100BarSeries();
    }

    protected Stacked100BarSeries getStacked100BarSeries_i() {
        return (Stacked100BarSeries) this._implementation;
    }

    @Override
    public boolean getIsPercentBased() {
        return getStacked100BarSeries_i().getIsPercentBased();
    }
}
