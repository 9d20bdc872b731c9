package com.lorvotor.mobile.controls;

class SelectedItemChangingEventArgs extends SelectedItemChangedEventArgs
{
	/**
	 * Gets or sets if the operation should be canceled.
	
	 * Returns:If changing the property should be canceled.
	 */
	//region Cancel
	private boolean _cancel;
	/**
	 * Cancel starts false, and any handler may change it. The dispatcher does not stop calling
	 * handlers when it is set.
	 */
	public boolean setCancel(boolean value)
	{
		this._cancel = value;
		return value;
	}
	public boolean getCancel()
	{
		return this._cancel;
	}
	//endregion

	/**
	 * Constructor. 
	
	 *@param oldItem Old item.
	 *@param newItem New item.
	 */
	public SelectedItemChangingEventArgs(Object oldItem, Object newItem)
	{
		super(oldItem, newItem);
	}

	Object _createExternal() { return new IgaSelectedItemChangingEventArgs(); }

}
