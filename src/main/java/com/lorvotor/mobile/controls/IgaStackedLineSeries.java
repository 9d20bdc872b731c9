/*
 * Exposes a stacked line series by forwarding to a StackedLineSeries built in
 * createImplementation, overriding only the line-only query.
 */
package com.lorvotor.mobile.controls;

public class IgaStackedLineSeries extends IgaHorizontalStackedSeriesBase {

	@Override protected StackedLineSeries createImplementation() {
		return new StackedLineSeries();
	}

	protected StackedLineSeries getStackedLineSeries_i() {
		return (StackedLineSeries)_implementation;
	}

	@Override
	public boolean getIsLineOnly() {
		return getStackedLineSeries_i().getIsLineOnly();
	}

}
