/*
 * Stacked spline view that, except in thumbnail views, sets the stacked model's marker type to the
 * marker series default after base initialization.
 */
package com.lorvotor.mobile.controls;

class StackedSplineSeriesView extends StackedSeriesView 
{
    public StackedSplineSeriesView(StackedSplineSeries model) 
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
