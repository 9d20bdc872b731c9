/*
 * Carries the x value, y value, item and content for a callout content update as plain fields,
 * with no change notification. Each setter returns the value it was given. _createExternal returns
 * a new IgaCalloutContentUpdatingEventArgs each time and does not store it.
 */
package com.lorvotor.mobile.controls;

public class CalloutContentUpdatingEventArgs {

	private Object _xValue;
	public Object setXValue(Object value) {
		this._xValue = value;
		return value;
	}
	public Object getXValue() {
		return this._xValue;
	}
	private Object _yValue;
	public Object setYValue(Object value) {
		this._yValue = value;
		return value;
	}
	public Object getYValue() {
		return this._yValue;
	}
	private Object _item;
	public Object setItem(Object value) {
		this._item = value;
		return value;
	}
	public Object getItem() {
		return this._item;
	}
	private Object _content;
	public Object setContent(Object value) {
		this._content = value;
		return value;
	}
	public Object getContent() {
		return this._content;
	}
	private Object _externalObject;
	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject() {
		return this._externalObject;
	}
	Object _createExternal() {
		return new IgaCalloutContentUpdatingEventArgs();
	}
}
