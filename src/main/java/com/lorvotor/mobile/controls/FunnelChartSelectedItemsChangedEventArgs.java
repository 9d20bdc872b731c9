/*
 * Carries the old, new and current selected-item collections of a funnel chart selection change;
 * the constructor stores all three through their setters. It also holds an external object slot,
 * and _createExternal makes a fresh IgaFunnelChartSelectedItemsChangedEventArgs.
 */
package com.lorvotor.mobile.controls;

class FunnelChartSelectedItemsChangedEventArgs extends EventArgs
{
	/**
	 * Stays null until setExternalObject is called; nothing in this class fills it by itself.
	 */
	private Object _externalObject = null;
	private FunnelChartSelectedItemsCollection _oldItems;
	public FunnelChartSelectedItemsCollection setOldItems(FunnelChartSelectedItemsCollection value)
	{
		_oldItems = value;
		return value;
	}
	public FunnelChartSelectedItemsCollection getOldItems()
	{
		return _oldItems;
	}
	private FunnelChartSelectedItemsCollection _newItems;
	public FunnelChartSelectedItemsCollection setNewItems(FunnelChartSelectedItemsCollection value)
	{
		_newItems = value;
		return value;
	}
	public FunnelChartSelectedItemsCollection getNewItems()
	{
		return _newItems;
	}
	private FunnelChartSelectedItemsCollection _currentItems;
	public FunnelChartSelectedItemsCollection setCurrentItems(FunnelChartSelectedItemsCollection value)
	{
		_currentItems = value;
		return value;
	}
	public FunnelChartSelectedItemsCollection getCurrentItems()
	{
		return _currentItems;
	}
	public FunnelChartSelectedItemsChangedEventArgs(FunnelChartSelectedItemsCollection oldItems, FunnelChartSelectedItemsCollection newItems, FunnelChartSelectedItemsCollection currentItems)
	{
		this.setOldItems(oldItems);
		this.setNewItems(newItems);
		this.setCurrentItems(currentItems);
	}
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}
	Object _createExternal()
	{
		// Builds a new instance on each call and does not store it in _externalObject.
		return new IgaFunnelChartSelectedItemsChangedEventArgs();
	}
}
