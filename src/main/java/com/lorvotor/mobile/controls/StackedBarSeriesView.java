/*
 * Serves as the view for StackedBarSeries: it keeps a typed reference to its model and supplies a
 * StackedBarBucketCalculator. On init it applies the column-series marker type and thickness
 * defaults.
 */
package com.lorvotor.mobile.controls;

class StackedBarSeriesView 
	extends StackedSeriesView 
{
	private StackedBarSeries _stackedBarModel;
	private StackedBarSeries setStackedBarModel(StackedBarSeries value) 
	{
		_stackedBarModel = value;
		return _stackedBarModel; 
	}

	public StackedBarSeries getStackedBarModel() 
	{
		return _stackedBarModel;
	}
    
	public StackedBarSeriesView(StackedBarSeries model)
	{
		super(model);
		setStackedBarModel(model);
	}
	
	@Override
	public CategoryBucketCalculator createBucketCalculator()
	{
		return new StackedBarBucketCalculator(this);
	}

    @Override
    public void onInit()
    {
        super.onInit();
        
        // Thumbnail views keep the model's existing marker type and thickness.
        if (!this.getIsThumbnailView())
        {
            this.getStackedModel().setMarkerType(Defaults.columnSeries_MarkerType);
            this.getStackedModel().setThickness(Defaults.columnSeries_Thickness);
        }

    }
}
