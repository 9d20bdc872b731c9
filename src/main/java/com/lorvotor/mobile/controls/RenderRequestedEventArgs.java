package com.lorvotor.mobile.controls;

/**
 * Event Args for the RenderRequested event for the custom Series.
 */
class RenderRequestedEventArgs extends EventArgs {

	private boolean _animate;

	/**
	 * This is set to "true" if the series should animate its change.
	 */
	public boolean setAnimate(boolean value) {
		_animate = value;
		return value;
	}
	public boolean getAnimate() {
		return _animate;
	}


	/**
	 * Null until a handler sets it.
	 */
	private Object _externalObject = null;

	/**
	 * The external object that can be replaced to override the default behavior in the event handler.
	 */
	public Object setExternalObject(Object value) {
		_externalObject = value;
		return value;
	}
	public Object getExternalObject() {
		return _externalObject;
	}


	/**
	 * Creates a new external wrapper on every call.
	 */
	Object _createExternal() {
		return new IgaRenderRequestedEventArgs();
	}

}
