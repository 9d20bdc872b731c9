/*
 * Category y-axis view that keeps its own typed reference to the category y-axis model and sets
 * the model's tick length to the category-axis default during initialization.
 */
package com.lorvotor.mobile.controls;

// Internal class
class CategoryYAxisView extends CategoryAxisBaseView
{

	private CategoryYAxis _yModel;
	
	protected CategoryYAxis setYModel(CategoryYAxis value)
	{
		return this._yModel = value;
	}
	protected CategoryYAxis getYModel()
	{
		return this._yModel;
	}
	
	public CategoryYAxisView(CategoryYAxis model)
	{
        super(model);
        this.setYModel(model);
	}

    @Override
    public void onInit()
    {
        super.onInit();
        // Applied after super.onInit() so this default is the value left on the model.
        this.getModel().setTickLength(AxisDefaults.categoryAxis_TickLength);
    }

}
