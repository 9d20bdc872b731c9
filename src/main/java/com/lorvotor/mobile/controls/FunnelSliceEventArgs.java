/*
 * Event data for a funnel slice: its index, bounding Rect, data item and an optional external
 * object, each stored by a setter that returns the value.
 */
package com.lorvotor.mobile.controls;

class FunnelSliceEventArgs extends EventArgs {

	public int setIndex(int value) {
		this._index = value;
		return value;
	}

	private int _index;

	public int getIndex() {
		return this._index;
	}

	public Rect setBounds(Rect value) {
		this._bounds = value;
		return value;
	}

	private Rect _bounds;

	public Rect getBounds() {
		return this._bounds;
	}

	public Object setItem(Object value) {
		this._item = value;
		return value;
	}

	private Object _item;

	public Object getItem() {
		return this._item;
	}

	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}

	private Object _externalObject = null;

	public Object getExternalObject() {
		return this._externalObject;
	}

	FunnelSliceEventArgs() {

	}

	/**
	 * Creates a new IgaFunnelSliceEventArgs on every call; the result is not kept in the
	 * external-object field.
	 */
	Object _createExternal() {
		return new IgaFunnelSliceEventArgs();
	}

}
