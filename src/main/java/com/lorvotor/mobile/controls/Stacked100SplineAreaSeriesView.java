/*
 * View for the percent spline area series; unless it is a thumbnail view, onInit sets the model's
 * marker type to the marker-series default.
 */
package com.lorvotor.mobile.controls;

class Stacked100SplineAreaSeriesView extends StackedSplineAreaSeriesView {

	public Stacked100SplineAreaSeriesView(Stacked100SplineAreaSeries stacked100SplineAreaModel) {
		super(stacked100SplineAreaModel);

	}

	public void onInit() {
		super.onInit();
		if (!getIsThumbnailView()) {
			getStackedModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}
}
