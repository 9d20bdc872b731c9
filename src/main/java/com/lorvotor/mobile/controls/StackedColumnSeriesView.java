/*
 * Supplies the view for stacked column series: it builds a StackedColumnBucketCalculator for
 * bucketing and, outside thumbnail views, gives the stacked model the column default marker type
 * and thickness.
 */
package com.lorvotor.mobile.controls;

class StackedColumnSeriesView extends StackedSeriesView
{
    public StackedColumnSeriesView (StackedColumnSeries value)
    {
        super(value);
    }
    
    
    @Override
    public CategoryBucketCalculator createBucketCalculator ()
    {
        return new StackedColumnBucketCalculator(this);
    }


    @Override
    public void onInit ()
    {
        super.onInit();
        if (!this.getIsThumbnailView())
        {
            this.getStackedModel().setMarkerType(Defaults.columnSeries_MarkerType);
            this.getStackedModel().setThickness(Defaults.columnSeries_Thickness);
        }
    }
}
