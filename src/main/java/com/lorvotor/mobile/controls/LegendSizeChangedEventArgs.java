package com.lorvotor.mobile.controls;

class LegendSizeChangedEventArgs extends EventArgs
{

	///#region Members

	private Object _externalObject = null;

	///#endregion Members


	///#region Properties

	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}


	///#endregion Properties

	///#region Constructors

	public LegendSizeChangedEventArgs()
	{

	}

	///#endregion Constructors

	///#region Methods

	Object _createExternal()
	{
		// Builds a fresh wrapper with its own new implementation; that wrapper does not refer to
		// this instance.
		return new IgaLegendSizeChangedEventArgs();
	}
	///#endregion Methods
}
