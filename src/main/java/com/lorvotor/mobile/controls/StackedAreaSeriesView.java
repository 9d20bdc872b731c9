/*
 * Stacked view for the area series whose init, outside thumbnail rendering, resets the stacked
 * model's marker type to the marker-series default.
 */
package com.lorvotor.mobile.controls;

class StackedAreaSeriesView extends StackedSeriesView {
    public StackedAreaSeriesView(StackedAreaSeries model) {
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
