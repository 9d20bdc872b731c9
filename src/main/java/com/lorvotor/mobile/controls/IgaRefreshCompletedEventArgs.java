package com.lorvotor.mobile.controls;

public class IgaRefreshCompletedEventArgs {

	//#region Instance Fields - Auto Generated

	RefreshCompletedEventArgs _implementation = createImplementation();

	//#endregion

	//#region Constructors and Helpers - Auto Generated

	protected RefreshCompletedEventArgs createImplementation()
	{
		return new RefreshCompletedEventArgs();
	}

	protected RefreshCompletedEventArgs getRefreshCompletedEventArgs_i()
	{
		return _implementation;
	}

	public IgaRefreshCompletedEventArgs()
	{

		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		// Replaces the implementation made at construction with one supplied from the internal
		// side.
		_implementation = (RefreshCompletedEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	//#endregion

	//#region Properties - Auto Generated


	//#endregion

	//#region Methods - User-Defined Code

	private void onImplementationCreated()
	{

	}

	//#endregion
}
