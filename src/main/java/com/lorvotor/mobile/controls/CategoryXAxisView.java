/*
 * Category X axis view that keeps a typed reference to its model and sets the model's tick length
 * to the category default on init.
 */
package com.lorvotor.mobile.controls;

class CategoryXAxisView extends CategoryAxisBaseView
{

    private CategoryXAxis _xModel;
    protected CategoryXAxis setXModel(CategoryXAxis value) { _xModel = value; return value; }
    protected CategoryXAxis getXModel() { return _xModel; }


    public CategoryXAxisView(CategoryXAxis model) {
        super(model);

        setXModel(model);
    }

    /**
     *     Initializes the base axis view.
     */
    public void onInit() {
        super.onInit();

        // Runs after base initialization completes.
        this.getModel().setTickLength(AxisDefaults.categoryAxis_TickLength);
    }

}
