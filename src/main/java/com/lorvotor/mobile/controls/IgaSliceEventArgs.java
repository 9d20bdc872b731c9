/*
 * A wrapper for a SliceEventArgs that has no implementation of its own: _provideImplementation
 * must attach one first, or every accessor throws NullPointerException. The selected flag, the
 * exploded flag and the original event are writable, and everything else is read-only. Point,
 * rectangle and brush values go through ComponentUtil into new public objects on each read; the
 * rest pass through as stored.
 */
package com.lorvotor.mobile.controls;

public class IgaSliceEventArgs {
    SliceEventArgs _implementation;

    protected SliceEventArgs getSliceEventArgs_i() {
        return this._implementation;
    }

    /**
     * A non-SliceEventArgs argument causes a ClassCastException. Otherwise this wrapper becomes
     * the implementation's external object.
     */
    protected void _provideImplementation(Object implementation) {
        this._implementation = (SliceEventArgs) implementation;
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    public boolean getIsSelected() {
        return getSliceEventArgs_i().getIsSelected();
    }

    public void setIsSelected(boolean value) {
        getSliceEventArgs_i().setIsSelected(value);
    }

    public boolean getIsExploded() {
        return getSliceEventArgs_i().getIsExploded();
    }

    public void setIsExploded(boolean value) {
        getSliceEventArgs_i().setIsExploded(value);
    }

    public boolean getIsOthersSlice() {
        return getSliceEventArgs_i().getIsOthersSlice();
    }

    public int getIndex() {
        return getSliceEventArgs_i().getIndex();
    }

    public IgaPoint getOrigin() {
        return ComponentUtil.fromPoint(getSliceEventArgs_i().getOrigin());
    }

    public double getRadius() {
        return getSliceEventArgs_i().getRadius();
    }

    public IgaRect getBounds() {
        return ComponentUtil.fromRect(getSliceEventArgs_i().getBounds());
    }

    public double getStartAngle() {
        return getSliceEventArgs_i().getStartAngle();
    }

    public double getEndAngle() {
        return getSliceEventArgs_i().getEndAngle();
    }

    public IgaBrush getFill() {
        return ComponentUtil.fromBrush(getSliceEventArgs_i().getFill());
    }

    public IgaBrush getOutline() {
        return ComponentUtil.fromBrush(getSliceEventArgs_i().getOutline());
    }

    public Object getDataContext() {
        return getSliceEventArgs_i().getDataContext();
    }

    public Object getOriginalEvent() {
        return getSliceEventArgs_i().getOriginalEvent();
    }

    public void setOriginalEvent(Object value) {
        getSliceEventArgs_i().setOriginalEvent(value);
    }

    private void onImplementationCreated() {
    }
}
