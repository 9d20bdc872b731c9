/*
 * Event data for a label click. It wraps the clicked slice, exposes the slice's data context as
 * the item, and adds an allowSliceClick flag that starts true and a settable external object.
 */
package com.lorvotor.mobile.controls;

class LabelClickEventArgs extends EventArgs 
{
	public LabelClickEventArgs(Slice slice, Object externalArgs) {
		setSlice(slice);
	}

	private Slice _slice;
	
	public Slice setSlice(Slice value) { return _slice = value; }
	
	public Slice getSlice() { return _slice; }

	/**
	 * Returns null when no slice is set, instead of failing.
	 */
	public Object getItem() {
		if (getSlice() != null) {
			return getSlice().getDataContext();
		}
		return null;
	}
	
	private boolean _allowSliceClick = true;
	
	public boolean setAllowSliceClick(boolean value) { return _allowSliceClick = value; }
	
	public boolean getAllowSliceClick() { return _allowSliceClick; }
	
	private Object _externalObject = null;
	public Object setExternalObject(Object value) { return _externalObject = value; }
	
	public Object getExternalObject() { return _externalObject; }

	Object _createExternal() {
		return new IgaLabelClickEventArgs();
	}
}
