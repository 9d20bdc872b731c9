/*
 * Carries the value passed through a ValueResolving handler, plus a flag telling whether that
 * value was set.
 */
package com.lorvotor.mobile.controls;

class SeriesLayerPropertyOverlayValueResolvingEventArgs extends EventArgs {
	private Object _value;
	/**
	 * Setting a value always marks it changed, even when the value is the same; toInternal and
	 * toExternal clear the flag afterwards with setValueChanged(false).
	 */
	public Object setValue(Object value) {
		this.setValueChanged(true);
		this._value = value;
		return value;
	}
	public Object getValue() {
		return _value;
	}
	private boolean _valueChanged;
	public boolean setValueChanged(boolean value) {
		this._valueChanged = value;
		return value;
	}
	public boolean getValueChanged() {
		return _valueChanged;
	}
	public SeriesLayerPropertyOverlayValueResolvingEventArgs() {
	}

	private Object _externalObject = null;
	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject() {
		return _externalObject;
	}
	Object _createExternal() {
		return new IgaSeriesLayerPropertyOverlayValueResolvingEventArgs();
	}
}
