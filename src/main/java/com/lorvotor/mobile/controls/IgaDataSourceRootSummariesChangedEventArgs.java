/*
 * Pairs a DataSourceRootSummariesChangedEventArgs with this wrapper, built here or adopted through
 * _provideImplementation, and registers the wrapper as its external object; no data is exposed.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourceRootSummariesChangedEventArgs
{
	// region Implementation
	DataSourceRootSummariesChangedEventArgs _implementation;
	protected DataSourceRootSummariesChangedEventArgs createImplementation()
	{
		return new DataSourceRootSummariesChangedEventArgs();
	}
	protected DataSourceRootSummariesChangedEventArgs getDataSourceRootSummariesChangedEventArgs_i() { return _implementation; }
	// endregion Implementation


	public IgaDataSourceRootSummariesChangedEventArgs() 
	{
		_implementation = createImplementation();
		// The back-reference lets holders of the implementation reach this wrapper.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		_implementation = (DataSourceRootSummariesChangedEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	private void onImplementationCreated()
	{
	}



}
