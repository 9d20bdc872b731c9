/*
 * Column series drawn as percentages of each stack total. It wires in Stacked100ColumnSeriesView
 * through createView and onViewCreated, and runs Stacked100DataPreparer after the base data
 * preparation.
 */
package com.lorvotor.mobile.controls;

class Stacked100ColumnSeries extends StackedColumnSeries implements IStacked100Series {

	protected double resolveActualResolution() {	
		// A NaN resolution means none was set, so the column-series default is used instead of the
		// base rule.
		if (!Double.isNaN(this.getResolution())) {
			return super.resolveActualResolution();
		}
		return Defaults.columnSeries_Resolution;
	}

	public Stacked100ColumnSeries() {
		setDefaultStyleKey(Stacked100ColumnSeries.class);
	}

	public void onApplyTemplate() {
		super.onApplyTemplate();
		renderSeries(false);
	}

	protected SeriesView createView() {
		return new Stacked100ColumnSeriesView(this);
	}

	public Stacked100ColumnSeriesView setStacked100ColumnView(Stacked100ColumnSeriesView value) {
		_stacked100ColumnView = value;
		return value;
	}

	public Stacked100ColumnSeriesView getStacked100ColumnView() {
		return _stacked100ColumnView;
	}

	private Stacked100ColumnSeriesView _stacked100ColumnView;

	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		// The cast holds because createView returns this view type.
		setStacked100ColumnView((Stacked100ColumnSeriesView) view);
	}

	public CategorySeriesView getSeriesView() {
		// Null until onViewCreated stores the view.
		return getStacked100ColumnView();
	}

	protected void prepareData() {
		super.prepareData();
		Stacked100DataPreparer.prepareData(this);
	}

	Object _createExternal() {
		return new IgaStacked100ColumnSeries();
	}

	public boolean getIsPercentBased() {
		return true;
	}
}
