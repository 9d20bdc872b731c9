/*
 * A percent-based stacked area series that creates a Stacked100AreaSeries implementation and takes
 * the percent-based flag from it instead of the inherited answer.
 */
package com.lorvotor.mobile.controls;

public class IgaStacked100AreaSeries extends IgaStackedAreaSeries {
    @Override
    protected Stacked100AreaSeries createImplementation() {
        return new Stacked100AreaSeries();
    }

    protected Stacked100AreaSeries getStacked100AreaSeries_i() {
        return (Stacked100AreaSeries) this._implementation;
    }

    @Override
    public boolean getIsPercentBased() {
        return getStacked100AreaSeries_i().getIsPercentBased();
    }
}
