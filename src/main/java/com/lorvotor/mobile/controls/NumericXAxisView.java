package com.lorvotor.mobile.controls;

class NumericXAxisView extends StraightNumericAxisBaseView {
	// #region Model

	private NumericXAxis _xModel;

	protected NumericXAxis setXModel(NumericXAxis value)
	{
		_xModel = value;
		return value;
	}

	protected NumericXAxis getXModel()
	{
		return _xModel;
	}

	// #endregion Model

	// #region Constructors
	public NumericXAxisView(NumericXAxis model)
	{
		super(model);

		// This keeps a typed reference to the model alongside the one held by the base view.
		this.setXModel(model);
	}

	// #endregion Constructors

	// #region Overrides

	public void onInit()
	{
		super.onInit();

		// This runs after super.onInit, so this major stroke default is applied last.
		this.getModel().setMajorStroke(AxisDefaults.axis_MajorBrush);
	}

	// #endregion Overrides
}
