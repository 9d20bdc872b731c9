/*
 * Area series that plots each item as a percentage of its stack total. prepareData runs the base
 * preparation and then Stacked100DataPreparer, and createView supplies the
 * Stacked100AreaSeriesView that onViewCreated stores.
 */
package com.lorvotor.mobile.controls;

class Stacked100AreaSeries extends StackedAreaSeries implements IStacked100Series {
	public Stacked100AreaSeries() {
		setDefaultStyleKey(Stacked100AreaSeries.class);
	}

	public void onApplyTemplate() {
		super.onApplyTemplate();
		renderSeries(false);
	}

	protected SeriesView createView() {
		return new Stacked100AreaSeriesView(this);
	}

	public Stacked100AreaSeriesView setStacked100AreaView(Stacked100AreaSeriesView value) {
		 _stacked100AreaView = value;
		 return value;
	}
	public Stacked100AreaSeriesView getStacked100AreaView() {
		return _stacked100AreaView;
	}
	private Stacked100AreaSeriesView _stacked100AreaView;

	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		// The cast holds because createView returns this view type.
		setStacked100AreaView((Stacked100AreaSeriesView)view);
	}

	protected void prepareData() {
		super.prepareData();
		// Runs after the base step, so its minimum and maximum are the last ones this method sets.
		Stacked100DataPreparer.prepareData(this);
	}

	Object _createExternal() {
		return new IgaStacked100AreaSeries();
	}

	public boolean getIsPercentBased() {
		return true;
	}
}
