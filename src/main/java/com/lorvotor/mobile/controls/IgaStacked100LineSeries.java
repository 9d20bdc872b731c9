/*
 * A percent-based stacked line series: its implementation is a Stacked100LineSeries, and the
 * percent-based flag is taken from that implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaStacked100LineSeries extends IgaStackedLineSeries {
    @Override
    protected Stacked100LineSeries createImplementation() {
        return new Stacked100LineSeries();
    }

    protected Stacked100LineSeries getStacked100LineSeries_i() {
        return (Stacked100LineSeries) this._implementation;
    }

    @Override
    public boolean getIsPercentBased() {
        return getStacked100LineSeries_i().getIsPercentBased();
    }
}
