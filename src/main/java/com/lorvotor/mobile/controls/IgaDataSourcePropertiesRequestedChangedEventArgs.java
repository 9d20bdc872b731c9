/*
 * Pairs a DataSourcePropertiesRequestedChangedEventArgs with this wrapper, either by building a
 * new one or by adopting one handed in, and registers the wrapper as its external object; it
 * exposes no data of its own.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourcePropertiesRequestedChangedEventArgs
{
	// region Implementation
	DataSourcePropertiesRequestedChangedEventArgs _implementation;
	protected DataSourcePropertiesRequestedChangedEventArgs createImplementation()
	{
		return new DataSourcePropertiesRequestedChangedEventArgs();
	}
	protected DataSourcePropertiesRequestedChangedEventArgs getDataSourcePropertiesRequestedChangedEventArgs_i() { return _implementation; }
	// endregion Implementation


	public IgaDataSourcePropertiesRequestedChangedEventArgs() 
	{
		_implementation = createImplementation();
		// Register the wrapper before the hook runs so the implementation can already map back to
		// it.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		_implementation = (DataSourcePropertiesRequestedChangedEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	private void onImplementationCreated()
	{
	}



}
