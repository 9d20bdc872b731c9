/*
 * View for the vertical numeric axis; it keeps a typed reference to its model and sets the model's
 * default major gridline brush during init.
 */
package com.lorvotor.mobile.controls;

/* friend class */ class NumericYAxisView extends StraightNumericAxisBaseView
{
	private NumericYAxis _yModel;

	public NumericYAxisView(NumericYAxis model)
	{
		super(model);
		this.setYModel(model);
	}

	protected NumericYAxis getYModel()
			{
				return this._yModel;
			}

	protected NumericYAxis setYModel(NumericYAxis value)
			{
				this._yModel = value;
				return value;
			}

	@Override
	public void onInit()
	{
		super.onInit();
		this.getModel().setMajorStroke(AxisDefaults.axis_MajorBrush);
	}
}
