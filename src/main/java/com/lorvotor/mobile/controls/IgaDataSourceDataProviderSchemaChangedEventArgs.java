package com.lorvotor.mobile.controls;

/**
* Contains information about a schema changed event for a data source.
*/
public class IgaDataSourceDataProviderSchemaChangedEventArgs
{
	/**
	 * This field stays null until _provideImplementation is called, and every getter reads through
	 * it.
	 */
	DataSourceDataProviderSchemaChangedEventArgs _implementation;

	protected DataSourceDataProviderSchemaChangedEventArgs getDataSourceDataProviderSchemaChangedEventArgs_i() { return _implementation; }

	protected void _provideImplementation(Object implementation)
	{
		_implementation = ((DataSourceDataProviderSchemaChangedEventArgs)(implementation));
		// Links the implementation back to this wrapper before the creation hook runs.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Gets the updated schema for the changed data source.
	 */
	public IDataSourceSchema getSchema() { return getDataSourceDataProviderSchemaChangedEventArgs_i().getSchema(); }

	/**
	 * Gets the number of items in the changed data source.
	 */
	public int getCount() { return getDataSourceDataProviderSchemaChangedEventArgs_i().getCount(); }

	private void onImplementationCreated()
	{
	}

}
