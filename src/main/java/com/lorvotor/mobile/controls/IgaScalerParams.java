package com.lorvotor.mobile.controls;

//#region User-Defined Imports

//#endregion

public class IgaScalerParams {

	//#region Instance Fields - Auto Generated

	ScalerParams _implementation;

	//#endregion

	//#region Constructors and Helpers - Auto Generated

	protected ScalerParams getScalerParams_i()
	{
		return _implementation;
	}

	/**
	 * This is the only place the implementation is set. Until it is called, getReferenceValue and
	 * setReferenceValue throw NullPointerException.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (ScalerParams)implementation;
		// Back-link so the internal object can reach this wrapper.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region ReferenceValue

		public double getReferenceValue() {
			return getScalerParams_i().getReferenceValue();
		}

		public void setReferenceValue(double value) {
			getScalerParams_i().setReferenceValue(value);
		}

		//#endregion

	//#endregion

	//#region Events - User-Defined Code


	//#endregion

	//#region Methods - User-Defined Code

	private void onImplementationCreated()
	{

	}

	//#endregion
}
