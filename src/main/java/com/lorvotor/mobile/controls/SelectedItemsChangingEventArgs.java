package com.lorvotor.mobile.controls;

/**
Provides data for a selection changing event.
*/
class SelectedItemsChangingEventArgs extends SelectedItemsChangedEventArgs {
	/**
	A value that indicates whether the selection is canceled.
	*/
	private boolean _cancel;

	/**
	 * Setting true asks whoever raised the event to cancel the selection change. The value is
	 * returned so assignments can chain.
	 */
	public boolean setCancel(boolean value) {
		this._cancel = value;
		return value;
	}

	public boolean getCancel() {
		return this._cancel;
	}

	public SelectedItemsChangingEventArgs(ObjectCollection oldItems, ObjectCollection newItems, ObjectCollection currentItems) {
		super(oldItems, newItems, currentItems);
	}

	/**
	 * Builds a new external object on every call.
	 */
	Object _createExternal() {
		return new IgaSelectedItemsChangingEventArgs();
	}

}
