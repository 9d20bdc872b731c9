/*
 * Exposes a stacked column series as a public control by forwarding to a StackedColumnSeries that
 * createImplementation builds, reaching it through a cast of the inherited _implementation field;
 * it adds corner radius properties and overrides the base-class queries for column shape,
 * markerless display and item span.
 */
package com.lorvotor.mobile.controls;

public class IgaStackedColumnSeries extends IgaHorizontalStackedSeriesBase {

	@Override protected StackedColumnSeries createImplementation() {
		return new StackedColumnSeries();
	}

	protected StackedColumnSeries getStackedColumnSeries_i() {
		return (StackedColumnSeries)_implementation;
	}

	@Override
	public boolean getIsColumn() {
		return getStackedColumnSeries_i().getIsColumn();
	}

	@Override
	public boolean getIsMarkerlessDisplayPreferred() {
		return getStackedColumnSeries_i().getIsMarkerlessDisplayPreferred();
	}

	public double getRadiusX() {
		return getStackedColumnSeries_i().getRadiusX();
	}

	public void setRadiusX(double value) {
		getStackedColumnSeries_i().setRadiusX(value);
	}

	public double getRadiusY() {
		return getStackedColumnSeries_i().getRadiusY();
	}

	public void setRadiusY(double value) {
		getStackedColumnSeries_i().setRadiusY(value);
	}

	@Override
	public double getItemSpan() {
		return getStackedColumnSeries_i().getItemSpan();
	}

}
