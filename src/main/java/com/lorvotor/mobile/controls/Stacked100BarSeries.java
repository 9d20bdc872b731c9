/*
 * Bar series drawn as percentages of each stack total. It wires in Stacked100BarSeriesView through
 * createView and onViewCreated, and runs Stacked100DataPreparer after the base data preparation.
 */
package com.lorvotor.mobile.controls;

class Stacked100BarSeries extends StackedBarSeries implements IStacked100Series {
	protected double resolveActualResolution() {
		// A NaN resolution means none was set, so the column-series default is used instead of the
		// base rule.
		if (!Double.isNaN(this.getResolution())) {
			return super.resolveActualResolution();
		}
		return Defaults.columnSeries_Resolution;
	}

	public Stacked100BarSeries() {
		setDefaultStyleKey(Stacked100BarSeries.class);
	}

	public void onApplyTemplate() {
		super.onApplyTemplate();
		renderSeries(false);
	}

	@Override
	protected SeriesView createView() {
		return new Stacked100BarSeriesView(this);
	}

	public Stacked100BarSeriesView setStacked100BarView(Stacked100BarSeriesView value) {
		_stacked100BarView = value;
		return value;
	}

	public Stacked100BarSeriesView getStacked100BarView() {
		return _stacked100BarView;
	}

	private Stacked100BarSeriesView _stacked100BarView;

	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		// The cast holds because createView returns this view type.
		setStacked100BarView((Stacked100BarSeriesView) view);
	}

	public CategorySeriesView getSeriesView() {
		// Null until onViewCreated stores the view.
		return getStacked100BarView();
	}

	protected void prepareData() {
		super.prepareData();
		Stacked100DataPreparer.prepareData(this);
	}

	Object _createExternal() {
		return new IgaStacked100BarSeries();
	}

	public boolean getIsPercentBased() {
		return true;
	}

}
