package com.lorvotor.mobile.controls;

/**
 * Holds the old, new and current item collections. The setters store the references given, without
 * copying.
 */
class SelectedItemsChangedEventArgs extends EventArgs implements IExternalObject
{
	/**
	 * Gets or sets the old items.
	
	 * Returns:The old items.
	 */
	//region OldItems
	private ObjectCollection _oldItems;
	public ObjectCollection setOldItems(ObjectCollection value)
	{
		this._oldItems = value;
		return value;
	}
	public ObjectCollection getOldItems()
	{
		return this._oldItems;
	}
	//endregion

	/**
	 * Gets or sets the new items.
	
	 * Returns:The new items.
	 */
	//region NewItems
	private ObjectCollection _newItems;
	public ObjectCollection setNewItems(ObjectCollection value)
	{
		this._newItems = value;
		return value;
	}
	public ObjectCollection getNewItems()
	{
		return this._newItems;
	}
	//endregion

	/**
	 * Gets or sets the current items.
	
	 * Returns:The current items.
	 */
	//region CurrentItems
	private ObjectCollection _currentItems;
	public ObjectCollection setCurrentItems(ObjectCollection value)
	{
		this._currentItems = value;
		return value;
	}
	public ObjectCollection getCurrentItems()
	{
		return this._currentItems;
	}
	//endregion

	/**
	 * A new instance of the <code><see cref="com.lorvotor.mobile.controls.SelectedItemsChangedEventArgs"/></code> class.
	 
	 * @param oldItems The old items.
	 * @param newItems The new items.
	 * @param currentItems The current items.
	 */
	public SelectedItemsChangedEventArgs(ObjectCollection oldItems, ObjectCollection newItems, ObjectCollection currentItems)
	{
		this.setOldItems(oldItems);
		this.setNewItems(newItems);
		this.setCurrentItems(currentItems);
	}

	/**
	 * Stays null until a wrapper object is bound through setExternalObject.
	 */
	private Object _externalObject = null;
	/**
	 * Gets or sets the bound external object.
	 */
	public Object setExternalObject(Object value){ return _externalObject = value; }
	public Object getExternalObject(){ return _externalObject; }

	/**
	 * Creates the matching wrapper-layer object.
	 */
	Object _createExternal() { return new IgaSelectedItemsChangedEventArgs(); }

}
