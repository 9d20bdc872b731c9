/*
 * Stacked spline area view that, outside thumbnail views, sets its stacked model's marker type to
 * the marker series default after initialization.
 */
package com.lorvotor.mobile.controls;

class StackedSplineAreaSeriesView extends StackedSeriesView 
{
    public StackedSplineAreaSeriesView(StackedSplineAreaSeries model) 
    {
        super(model);
    }

    @Override
    public void onInit()
    {
        super.onInit();

        if (!getIsThumbnailView())
        {
            getStackedModel().setMarkerType(Defaults.markerSeries_MarkerType);
        }
    }
}
