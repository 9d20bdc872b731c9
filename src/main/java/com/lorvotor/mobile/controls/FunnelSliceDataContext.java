/*
 * A DataContext that also carries an outline Brush for a funnel slice; _createExternal returns a
 * new IgaFunnelSliceDataContext each call.
 */
package com.lorvotor.mobile.controls;

class FunnelSliceDataContext extends DataContext {

	public FunnelSliceDataContext() {

	}

	public Brush setItemOutline(Brush value) {
		this._itemOutline = value;
		return value;
	}

	private Brush _itemOutline;

	public Brush getItemOutline() {
		return this._itemOutline;
	}

	Object _createExternal() {
		return new IgaFunnelSliceDataContext();
	}

}
