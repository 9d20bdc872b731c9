/*
 * Holds a CalendarItemManager and the visible tick range through setters that each return the
 * value they store.
 */
package com.lorvotor.controls;

class CalendarItemCollectionView {
	private CalendarItemManager _itemManager;

	private XPlatList<CalendarItem> _sortedItems;

	private XPlatTickRange _visibleRange;

	public CalendarItemManager setItemManager(CalendarItemManager value)
	{
		this._itemManager = value;
		return value;
	}


	public CalendarItemManager getItemManager()
	{
		return this._itemManager;
	}

	
	public XPlatTickRange setVisibleRange(XPlatTickRange value)
	{
		this._visibleRange = value;
		return value;
	}


	public XPlatTickRange getVisibleRange()
	{
		return this._visibleRange;
	}
}
