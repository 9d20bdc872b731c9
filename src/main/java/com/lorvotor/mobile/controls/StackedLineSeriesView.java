/*
 * View for stacked line series; outside thumbnail views it sets the stacked model's marker type to
 * the marker series default.
 */
package com.lorvotor.mobile.controls;

class StackedLineSeriesView extends StackedSeriesView {
    public StackedLineSeriesView(StackedLineSeries value) {
        super(value);
        
        
    }

    @Override
    public void onInit ()
    {
        super.onInit();
        if (!this.getIsThumbnailView())
        {
            this.getStackedModel().setMarkerType(Defaults.markerSeries_MarkerType);
        }
    }
}
