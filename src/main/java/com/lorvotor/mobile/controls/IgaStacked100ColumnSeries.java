/*
 * A percent-based stacked column series that builds a Stacked100ColumnSeries implementation and
 * reads the percent-based flag from it through a cast of _implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaStacked100ColumnSeries extends IgaStackedColumnSeries {
    @Override
    protected Stacked100ColumnSeries createImplementation() {
        return new Stacked100ColumnSeries();
    }

    protected Stacked100ColumnSeries getStacked100ColumnSeries_i() {
        return (Stacked100ColumnSeries) this._implementation;
    }

    @Override
    public boolean getIsPercentBased() {
        return getStacked100ColumnSeries_i().getIsPercentBased();
    }
}
