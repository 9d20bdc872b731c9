/*
 * A wrapper for a SliceClickEventArgs that only works after _provideImplementation has attached
 * one. Before that, _implementation is null and every accessor throws NullPointerException.
 * Selection, explosion and the original event can be written back, while index, data context,
 * radius, angles and geometry are read-only. Origin, bounds, fill and outline are converted by
 * ComponentUtil into public types on each call; other values pass through unchanged.
 */
package com.lorvotor.mobile.controls;

public class IgaSliceClickEventArgs {
    SliceClickEventArgs _implementation;

    protected SliceClickEventArgs getSliceClickEventArgs_i() {
        return this._implementation;
    }

    /**
     * The cast throws ClassCastException for any other type. Attaching also records this wrapper
     * as the external object before the hook runs.
     */
    protected void _provideImplementation(Object implementation) {
        this._implementation = (SliceClickEventArgs) implementation;
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    public boolean getIsSelected() {
        return getSliceClickEventArgs_i().getIsSelected();
    }

    public void setIsSelected(boolean value) {
        getSliceClickEventArgs_i().setIsSelected(value);
    }

    public boolean getIsExploded() {
        return getSliceClickEventArgs_i().getIsExploded();
    }

    public void setIsExploded(boolean value) {
        getSliceClickEventArgs_i().setIsExploded(value);
    }

    public boolean getIsOthersSlice() {
        return getSliceClickEventArgs_i().getIsOthersSlice();
    }

    public int getIndex() {
        return getSliceClickEventArgs_i().getIndex();
    }

    public Object getDataContext() {
        return getSliceClickEventArgs_i().getDataContext();
    }

    public Object getOriginalEvent() {
        return getSliceClickEventArgs_i().getOriginalEvent();
    }

    public void setOriginalEvent(Object value) {
        getSliceClickEventArgs_i().setOriginalEvent(value);
    }

    public IgaPoint getOrigin() {
        return ComponentUtil.fromPoint(getSliceClickEventArgs_i().getOrigin());
    }

    public double getRadius() {
        return getSliceClickEventArgs_i().getRadius();
    }

    public IgaRect getBounds() {
        return ComponentUtil.fromRect(getSliceClickEventArgs_i().getBounds());
    }

    public double getStartAngle() {
        return getSliceClickEventArgs_i().getStartAngle();
    }

    public double getEndAngle() {
        return getSliceClickEventArgs_i().getEndAngle();
    }

    public IgaBrush getFill() {
        return ComponentUtil.fromBrush(getSliceClickEventArgs_i().getFill());
    }

    public IgaBrush getOutline() {
        return ComponentUtil.fromBrush(getSliceClickEventArgs_i().getOutline());
    }

    private void onImplementationCreated() {
    }
}
