/*
 * A stacked area series that creates a StackedAreaSeries implementation and reports the area flag
 * by asking that implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaStackedAreaSeries extends IgaHorizontalStackedSeriesBase {
    @Override
    protected StackedAreaSeries createImplementation() {
        return new StackedAreaSeries();
    }

    protected StackedAreaSeries getStackedAreaSeries_i() {
        return (StackedAreaSeries) this._implementation;
    }

    @Override
    public boolean getIsArea() {
        return getStackedAreaSeries_i().getIsArea();
    }
}
