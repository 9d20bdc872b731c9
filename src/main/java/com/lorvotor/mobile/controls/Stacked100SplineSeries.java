/*
 * Spline series plotted as percentages of each stack total. createView supplies the
 * Stacked100SplineSeriesView that onViewCreated stores, and prepareData follows the base
 * preparation with Stacked100DataPreparer.
 */
package com.lorvotor.mobile.controls;

class Stacked100SplineSeries extends StackedSplineSeries implements IStacked100Series {
	public Stacked100SplineSeries() {
		setDefaultStyleKey(Stacked100SplineSeries.class);
	}

	protected SeriesView createView() {
		return new Stacked100SplineSeriesView(this);
	}

	public Stacked100SplineSeriesView setStacked100SplineView(Stacked100SplineSeriesView value) {
		_stacked100SplineView = value;
		return value;
	}
	public Stacked100SplineSeriesView getStacked100SplineView() {
		return _stacked100SplineView;
	}
	private Stacked100SplineSeriesView _stacked100SplineView;

	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		// The cast holds because createView returns this view type.
		setStacked100SplineView((Stacked100SplineSeriesView)view);
	}

	public void onApplyTemplate() {
		super.onApplyTemplate();
		renderSeries(false);
	}

	protected void prepareData() {
		super.prepareData();
		// Runs after the base step, so its minimum and maximum are the last ones this method sets.
		Stacked100DataPreparer.prepareData(this);
	}

	Object _createExternal() {
		return new IgaStacked100SplineSeries();
	}

	public boolean getIsPercentBased() {
		return true;
	}
}
