/*
 * Spline area series plotted as percentages of each stack total. createView supplies the
 * Stacked100SplineAreaSeriesView that onViewCreated stores, and prepareData follows the base
 * preparation with Stacked100DataPreparer.
 */
package com.lorvotor.mobile.controls;

class Stacked100SplineAreaSeries extends StackedSplineAreaSeries implements IStacked100Series {
	public Stacked100SplineAreaSeries() {
		setDefaultStyleKey(Stacked100SplineAreaSeries.class);
	}

	protected SeriesView createView() {
		return new Stacked100SplineAreaSeriesView(this);
	}

	public Stacked100SplineAreaSeriesView setStacked100SplineAreaView(Stacked100SplineAreaSeriesView value) {
		_stacked100SplineAreaView = value;
		return value;
	}
	public Stacked100SplineAreaSeriesView getStacked100SplineAreaView() {
		return _stacked100SplineAreaView;
	}
	private Stacked100SplineAreaSeriesView _stacked100SplineAreaView;

	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		// The cast holds because createView returns this view type.
		setStacked100SplineAreaView((Stacked100SplineAreaSeriesView)view);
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
		return new IgaStacked100SplineAreaSeries();
	}

	public boolean getIsPercentBased() {
		return true;
	}
}
