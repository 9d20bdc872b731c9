package com.lorvotor.mobile.controls;

/**
 * Carries the previously selected item and the new one, stored exactly as passed with no checks.
 */
class SelectedItemChangedEventArgs extends EventArgs implements IExternalObject
{
	/**
	 * Gets or sets the old item.
	
	 * Returns:The old item.
	 */
	//region OldItem
	private Object _oldItem;
	public Object setOldItem(Object value)
	{
		this._oldItem = value;
		return value;
	}
	public Object getOldItem()
	{
		return this._oldItem;
	}
	//endregion

	/**
	 * Gets or sets the new item.
	
	 * Returns:The new item.
	 */
	//region NewItem
	private Object _newItem;
	public Object setNewItem(Object value)
	{
		this._newItem = value;
		return value;
	}
	public Object getNewItem()
	{
		return this._newItem;
	}
	//endregion

	/**
	 * A new instance of the <code><see cref="com.lorvotor.mobile.controls.SelectedItemChangedEventArgs"/></code> class.
	 
	 * @param oldItem The old item.
	 * @param newItem The new item.
	 */
	public SelectedItemChangedEventArgs(Object oldItem, Object newItem)
	{
		this.setOldItem(oldItem);
		this.setNewItem(newItem);
	}

	private Object _externalObject = null;
	/**
	 * Gets or sets the bound external object.
	 */
	public Object setExternalObject(Object value){ return _externalObject = value; }
	public Object getExternalObject(){ return _externalObject; }

	/**
	 * Creates the wrapper-layer counterpart. Subclasses override this to return their own type.
	 */
	Object _createExternal() { return new IgaSelectedItemChangedEventArgs(); }

}
