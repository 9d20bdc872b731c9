package com.lorvotor.mobile.controls;

/**
 * Represents <see cref="CategoryAngleAxis"/>'s view.
 */
class CategoryAngleAxisView extends CategoryAxisBaseView
{
	   
    private CategoryAngleAxis _categoryAngleModel;
	
    protected CategoryAngleAxis setCategoryAngleModel(CategoryAngleAxis value)
    {
    	this._categoryAngleModel = value;
    	return value;
    }
    
    protected CategoryAngleAxis getCategoryAngleModel()
    {
    	return _categoryAngleModel;
    }

   
    /**
     * Initializes a new instance of the <see cref="CategoryAngleAxisView"/> class.
     *
     * @param model Value for the model to build the view on.
     */
    public CategoryAngleAxisView(CategoryAngleAxis model)
    {
        super(model);
        // Kept typed so callers avoid casting getModel().
        this.setCategoryAngleModel(model);
    }

    /* override */ public void onInit()
    {
        super.onInit();
        
        // Set after the base onInit, so these brushes are the ones left in place.
        this.getModel().setMajorStroke(AxisDefaults.axis_MajorBrush);
        this.getModel().setStroke(AxisDefaults.axis_LineBrush);
        
    }
    
   
}
