/*
 * Holds one funnel data point's item, its integer index and an optional external object; each
 * setter stores its argument and returns it.
 */
package com.lorvotor.mobile.controls;

class FunnelDataContext {

	public Object setItem(Object value) {
		this._item = value;
		return value;
	}

	private Object _item;

	public Object getItem() {
		return this._item;
	}

	public int setIndex(int value) {
		this._index = value;
		return value;
	}

	private int _index;

	public int getIndex() {
		return this._index;
	}

	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}

	private Object _externalObject = null;

	public Object getExternalObject() {
		return this._externalObject;
	}

	FunnelDataContext() {

	}

	/**
	 * Returns a new IgaFunnelDataContext on every call without storing it in the external-object
	 * field.
	 */
	Object _createExternal() {
		return new IgaFunnelDataContext();
	}

}
