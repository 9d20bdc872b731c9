/*
 * Event data carrying a rectangle's old and new values, fixed at construction, plus a slot for a
 * paired external object.
 */
package com.lorvotor.mobile.controls;

class RectChangedEventArgs extends EventArgs {
	private Rect _newRect;

	private Rect setNewRect(Rect value) {
		_newRect = value;
		return value;
	}

	public Rect getNewRect() {
		return _newRect;
	}

	private Rect _oldRect;

	private Rect setOldRect(Rect value) {
		_oldRect = value;
		return value;
	}

	public Rect getOldRect() {
		return _oldRect;
	}

	private Object _externalObject = null;

	public Object setExternalObject(Object value) {
		_externalObject = value;
		return value;
	}

	public Object getExternalObject() {
		return _externalObject;
	}

	/**
	 * Creates a new external args object on each call without passing it the rects or storing it
	 * in the slot.
	 */
	Object _createExternal() {
		final IgaRectChangedEventArgs e = new IgaRectChangedEventArgs();
		return e;
	}

	public RectChangedEventArgs(Rect oldRect, Rect newRect) {
		setOldRect(oldRect);
		setNewRect(newRect);
	}
}
