/*
 * View for the percent line series; unless it is a thumbnail view, onInit sets the model's marker
 * type to the marker-series default.
 */
package com.lorvotor.mobile.controls;

class Stacked100LineSeriesView extends StackedLineSeriesView {

	public Stacked100LineSeriesView(Stacked100LineSeries stacked100LineModel) {
		super(stacked100LineModel);

	}

	public void onInit() {
		super.onInit();
		if (!getIsThumbnailView()) {
			getStackedModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}
}
