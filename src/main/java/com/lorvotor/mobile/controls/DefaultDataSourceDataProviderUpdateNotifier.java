/*
 * Adapts IDataSourceDataProviderUpdateNotifier calls onto the owning BaseDataSource: each notify
 * method passes its index and item arguments unchanged to the matching onSetItem, onClearItems,
 * onInsertItem or onRemoveItem.
 */
package com.lorvotor.mobile.controls;

class DefaultDataSourceDataProviderUpdateNotifier implements IDataSourceDataProviderUpdateNotifier {
	private BaseDataSource _owner;
	
	public DefaultDataSourceDataProviderUpdateNotifier(BaseDataSource owner)
	{
		this._owner = owner;
	}
	
	public void notifySetItem(int index, Object oldItem, Object newItem)
	{
		this._owner.onSetItem(index, oldItem, newItem);
	}
	
	public void notifyClearItems()
	{
		this._owner.onClearItems();
	}
	
	public void notifyInsertItem(int index, Object newItem)
	{
		this._owner.onInsertItem(index, newItem);
	}
	
	public void notifyRemoveItem(int index, Object oldItem)
	{
		this._owner.onRemoveItem(index, oldItem);
	}
}
