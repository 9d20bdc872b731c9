/*
 * Forwards each data provider schema-changed event, with its provider and arguments unchanged, to
 * the owning AggregatedDataProvider's providerSchemaChanged.
 */
package com.lorvotor.mobile.controls;

class DefaultAggregatedDataProviderSchemaChangedListener implements com.lorvotor.mobile.controls.OnDataSourceDataProviderSchemaChangedListener
{
	public DefaultAggregatedDataProviderSchemaChangedListener(AggregatedDataProvider owner)
	{
		_owner = owner;
	}
	
	private AggregatedDataProvider _owner;
	@Override
	public void onSchemaChanged(IDataSourceDataProvider dataProvider, DataSourceDataProviderSchemaChangedEventArgs args)
	{
		_owner.providerSchemaChanged(dataProvider, args);
	}
}
