package com.lorvotor.mobile.controls;

/**
 * Public wrapper; each instance holds one LegendSizeChangedEventArgs whose external object points
 * back here.
 */
public class IgaLegendSizeChangedEventArgs
{

	///#region Members

	LegendSizeChangedEventArgs _implementation;

	///#endregion Members


	///#region Properties

	protected LegendSizeChangedEventArgs createImplementation()
	{
		return new LegendSizeChangedEventArgs();
	}

	protected LegendSizeChangedEventArgs getLegendSizeChangedEventArgs_i()
	{
		return _implementation;
	}

	///#endregion Properties

	///#region Constructors

	public IgaLegendSizeChangedEventArgs()
	{

		_implementation = createImplementation();
		// Back-reference, as in _provideImplementation.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	///#endregion Constructors

	///#region Methods

	protected  void _provideImplementation(Object implementation)
	{
		// Any other type throws ClassCastException; the previous implementation is dropped.
		_implementation = (LegendSizeChangedEventArgs)implementation;

		// Let the implementation refer back to this wrapper
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	///#endregion Methods

	///#region Initialization

	///#region Post-Validation Actions

	private void onImplementationCreated()
	{
	}

	///#endregion Post-Validation Actions

	///#endregion Initialization
}
