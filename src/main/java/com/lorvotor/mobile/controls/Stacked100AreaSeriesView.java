/*
 * View for the percent area series; unless it is a thumbnail view, onInit sets the model's marker
 * type to the marker-series default.
 */
package com.lorvotor.mobile.controls;

class Stacked100AreaSeriesView extends StackedAreaSeriesView {
	public Stacked100AreaSeriesView(Stacked100AreaSeries stacked100AreaModel) {
		super(stacked100AreaModel);

	}

	public void onInit() {
		super.onInit();
		if (!getIsThumbnailView()) {
			getStackedModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}
}
