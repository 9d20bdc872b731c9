/*
 * View for a numeric angle axis that keeps its own typed reference to the model and, after base
 * initialization, gives the model default brushes for major lines and the axis line.
 */
package com.lorvotor.mobile.controls;

class NumericAngleAxisView extends NumericAxisBaseView
{
	private NumericAngleAxis _numericAngleModel;
	// implementation for NumericAngleModel property
	protected NumericAngleAxis setNumericAngleModel(NumericAngleAxis value)
	{ return _numericAngleModel = value; }

	// implementation for NumericAngleModel property
	protected NumericAngleAxis getNumericAngleModel()
	{ return _numericAngleModel; }

	public NumericAngleAxisView( NumericAngleAxis model )
	{
		super(model);
		setNumericAngleModel(model);
	}



	@Override
	public void onInit()
	{
		super.onInit();
		getModel().setMajorStroke( AxisDefaults.axis_MajorBrush );
		getModel().setStroke( AxisDefaults.axis_LineBrush );
	}

}
