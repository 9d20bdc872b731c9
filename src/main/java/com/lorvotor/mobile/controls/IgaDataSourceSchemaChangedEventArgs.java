/*
 * Read-only view of schema change args that is filled only through _provideImplementation; the
 * schema and count getters read through to the wrapped implementation.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourceSchemaChangedEventArgs
{
	// region Implementation
	DataSourceSchemaChangedEventArgs _implementation;
	protected DataSourceSchemaChangedEventArgs getDataSourceSchemaChangedEventArgs_i() { return _implementation; }
	// endregion Implementation



	protected void _provideImplementation(Object implementation)
	{
		_implementation = (DataSourceSchemaChangedEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public IDataSourceSchema getSchema()
	{
		return getDataSourceSchemaChangedEventArgs_i().getSchema();
	}


	public int getCount()
	{
		return getDataSourceSchemaChangedEventArgs_i().getCount();
	}


	private void onImplementationCreated()
	{
	}


}
