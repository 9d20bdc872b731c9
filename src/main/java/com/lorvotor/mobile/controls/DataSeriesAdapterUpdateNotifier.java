/*
 * Forwards clear, insert, remove and set notifications from one provider to the adapter, passing
 * along the provider it was created for so the adapter can tell which source changed.
 */
package com.lorvotor.mobile.controls;

class DataSeriesAdapterUpdateNotifier implements IDataSourceDataProviderUpdateNotifier
{
	private DataSeriesAdapter _adapter;
	private IDataSourceLocalDataProvider _provider;
	
	public DataSeriesAdapterUpdateNotifier(DataSeriesAdapter adapter, IDataSourceLocalDataProvider provider)
	{
		_adapter = adapter;
		_provider = provider;
	}
	
	public void notifyClearItems()
	{
		_adapter.onProviderCleared(_provider);
	}
	
	public void notifyInsertItem(int index, Object newItem)
	{
		_adapter.onProviderItemInserted(_provider, index, newItem);
	}
	
	public void notifyRemoveItem(int index, Object oldItem)
	{
		_adapter.onProviderItemRemoved(_provider, index, oldItem);
	}
	
	public void notifySetItem(int index, Object oldItem, Object newItem)
	{
		_adapter.onProviderItemSet(_provider, index, oldItem, newItem);
	}
	
}
