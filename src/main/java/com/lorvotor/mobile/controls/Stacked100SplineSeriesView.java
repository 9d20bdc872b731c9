/*
 * Spline view whose init, outside thumbnail rendering, resets the stacked model's marker type to
 * the marker-series default after base setup.
 */
package com.lorvotor.mobile.controls;

class Stacked100SplineSeriesView extends StackedSplineSeriesView {
    public Stacked100SplineSeriesView(Stacked100SplineSeries model) {
        super(model);
    }

    @Override
    public void onInit() {
        super.onInit();
        if (!getIsThumbnailView()) {
            getStackedModel().setMarkerType(Defaults.markerSeries_MarkerType);
        }
    }
}
