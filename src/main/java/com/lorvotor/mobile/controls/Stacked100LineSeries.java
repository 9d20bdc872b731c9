/*
 * Line series plotted as percentages of each stack total. createView supplies the
 * Stacked100LineSeriesView that onViewCreated stores, and prepareData follows the base preparation
 * with Stacked100DataPreparer.
 */
package com.lorvotor.mobile.controls;

class Stacked100LineSeries extends StackedLineSeries implements IStacked100Series {
	public Stacked100LineSeries() {
		setDefaultStyleKey(Stacked100LineSeries.class);
	}

	protected SeriesView createView() {
		return new Stacked100LineSeriesView(this);
	}

	public Stacked100LineSeriesView setStacked100LineView(Stacked100LineSeriesView value) {
		_stacked100LineView = value;
		return value;
	}
	public Stacked100LineSeriesView getStacked100LineView() {
		return _stacked100LineView;
	}
	private Stacked100LineSeriesView _stacked100LineView;

	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		// The cast holds because createView returns this view type.
		setStacked100LineView((Stacked100LineSeriesView)view);
	}

	public void onApplyTemplate() {
		super.onApplyTemplate();
		// Renders once the template has been applied by the base.
		renderSeries(false);
	}

	protected void prepareData() {
		super.prepareData();
		Stacked100DataPreparer.prepareData(this);
	}

	Object _createExternal() {
		return new IgaStacked100LineSeries();
	}

	public boolean getIsPercentBased() {
		return true;
	}
}
