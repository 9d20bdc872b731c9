/*
 * Radius-axis view that keeps a typed reference to its numeric radius model and applies the
 * default major-gridline and axis-line brushes during initialisation.
 */
package com.lorvotor.mobile.controls;

class NumericRadiusAxisView extends NumericAxisBaseView
{
    private NumericRadiusAxis _numericRadiusModel;
    protected NumericRadiusAxis setNumericRadiusModel(NumericRadiusAxis value)
    { return _numericRadiusModel = value; }
    protected NumericRadiusAxis getNumericRadiusModel()
    { return _numericRadiusModel; }
    public NumericRadiusAxisView(NumericRadiusAxis model)
    {
        super(model);
        this.setNumericRadiusModel(model);
    }

    @Override
    public void onInit()
    {
        // Base initialisation runs first, so the default brushes set here replace any it applied.
        super.onInit();
        this.getModel().setMajorStroke(AxisDefaults.axis_MajorBrush);
        this.getModel().setStroke(AxisDefaults.axis_LineBrush);
    }
}
