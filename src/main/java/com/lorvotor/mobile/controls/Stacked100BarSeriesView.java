/*
 * View for the percent bar series. It keeps a typed reference to its model and builds a
 * Stacked100BarBucketCalculator so buckets are measured in percentages. Unless it is a thumbnail
 * view, it sets the column-series marker type and thickness on init.
 */
package com.lorvotor.mobile.controls;

class Stacked100BarSeriesView extends StackedBarSeriesView {

	private Stacked100BarSeries setStacked100BarModel(Stacked100BarSeries value) {
		_stacked100BarModel = value;
		return value;
	}

	public Stacked100BarSeries getStacked100BarModel() {
		return _stacked100BarModel;
	}

	private Stacked100BarSeries _stacked100BarModel;

	public Stacked100BarSeriesView(Stacked100BarSeries stacked100BarModel) {
		super(stacked100BarModel);
		setStacked100BarModel(stacked100BarModel);
	}

	public CategoryBucketCalculator createBucketCalculator() {
		return new Stacked100BarBucketCalculator(this);
	}

	public void onInit() {
		super.onInit();
		if (!getIsThumbnailView()) {
			getStackedModel().setMarkerType(Defaults.columnSeries_MarkerType);
			getStackedModel().setThickness(Defaults.columnSeries_Thickness);
		}
	}
}
