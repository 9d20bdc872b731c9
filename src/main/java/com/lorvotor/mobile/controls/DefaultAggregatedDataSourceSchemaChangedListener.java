/*
 * Forwards each data source schema-changed event, with its source and arguments unchanged, to the
 * owning AggregatedDataProvider's targetDataSourceSchemaChanged.
 */
package com.lorvotor.mobile.controls;

class DefaultAggregatedDataSourceSchemaChangedListener implements com.lorvotor.mobile.controls.OnDataSourceSchemaChangedListener
{
	public DefaultAggregatedDataSourceSchemaChangedListener(AggregatedDataProvider owner)
	{
		_owner = owner;
	}
	
	private AggregatedDataProvider _owner;
	@Override
	public void onSchemaChanged(IDataSource dataSource, DataSourceSchemaChangedEventArgs args)
	{
		_owner.targetDataSourceSchemaChanged(dataSource, args);
	}
}
