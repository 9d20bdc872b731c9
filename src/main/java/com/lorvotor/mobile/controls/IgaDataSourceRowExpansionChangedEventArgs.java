/*
 * Read-only view of row expansion change args; it has no public constructor, so the implementation
 * must be supplied through _provideImplementation before any getter is called.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourceRowExpansionChangedEventArgs
{
	// region Implementation
	DataSourceRowExpansionChangedEventArgs _implementation;
	protected DataSourceRowExpansionChangedEventArgs getDataSourceRowExpansionChangedEventArgs_i() { return _implementation; }
	// endregion Implementation



	protected void _provideImplementation(Object implementation)
	{
		// Until this runs _implementation is null, so the getters below depend on it being called
		// first.
		_implementation = (DataSourceRowExpansionChangedEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public int getRowIndex()
	{
		return getDataSourceRowExpansionChangedEventArgs_i().getRowIndex();
	}

	public boolean getOldState()
	{
		return getDataSourceRowExpansionChangedEventArgs_i().getOldState();
	}

	public boolean getNewState()
	{
		return getDataSourceRowExpansionChangedEventArgs_i().getNewState();
	}


	private void onImplementationCreated()
	{
	}


}
