/*
 * View for the percent column series. It keeps a typed reference to its model and builds a
 * Stacked100ColumnBucketCalculator so buckets are measured in percentages. Unless it is a
 * thumbnail view, it sets the column-series marker type and thickness on init.
 */
package com.lorvotor.mobile.controls;

class Stacked100ColumnSeriesView extends StackedColumnSeriesView {

	private Stacked100ColumnSeries setStacked100ColumnModel(Stacked100ColumnSeries value) {
		_stacked100ColumnModel = value;
		return value;
	}

	public Stacked100ColumnSeries getStacked100ColumnModel() {
		return _stacked100ColumnModel;
	}

	private Stacked100ColumnSeries _stacked100ColumnModel;

	public Stacked100ColumnSeriesView(Stacked100ColumnSeries stacked100ColumnModel) {
		super(stacked100ColumnModel);
		setStacked100ColumnModel(stacked100ColumnModel);
	}

	public CategoryBucketCalculator createBucketCalculator() {
		return new Stacked100ColumnBucketCalculator(this);
	}

	public void onInit() {
		super.onInit();
		if (!getIsThumbnailView()) {
			getStackedModel().setMarkerType(Defaults.columnSeries_MarkerType);
			getStackedModel().setThickness(Defaults.columnSeries_Thickness);
		}
	}
}
