/*
 * Carries the slice under the pointer and the raw platform event to pie-chart handlers. The
 * constructor records the slice's selected and exploded flags at creation. The two setters update
 * both that record and the live slice, and selection goes through the slice's owner. The geometry
 * getters instead read the slice at call time and switch to its exploded origin, radius or bounds
 * when it is exploded. Only getDataContext checks for a null slice; the other slice getters
 * dereference it directly.
 */
package com.lorvotor.mobile.controls;

/**
 * Arguments for the pointer entering, leaving or hovering a slice. The selection and explosion
 * state are captured when the event is created.
 */
class SliceEventArgs extends EventArgs {
    private Object _externalObject;
    private boolean _isExploded;
    private boolean _isSelected;
    private Object _originalEvent;
    private Slice _slice;

    public SliceEventArgs(Slice slice, Object originalEvent) {
        this._externalObject = null;
        setSlice(slice);
        setOriginalEvent(originalEvent);
        // With a null slice the constructor stops here, so both recorded flags keep their default
        // of false.
        if (slice == null) {
            return;
        }
        this._isSelected = slice.getIsSelected();
        this._isExploded = slice.getIsExploded();
    }

    public Slice setSlice(Slice value) {
        this._slice = value;
        return value;
    }

    public Slice getSlice() {
        return this._slice;
    }

    public boolean setIsSelected(boolean value) {
        this._isSelected = value;
        // The recorded value is written before the owner call, so it changes even if that call
        // throws; the slice must have an owner.
        getSlice().getOwner().selectSlice(getSlice(), value);
        return value;
    }

    public boolean getIsSelected() {
        return this._isSelected;
    }

    public boolean setIsExploded(boolean value) {
        this._isExploded = value;
        getSlice().setIsExploded(value);
        return value;
    }

    public boolean getIsExploded() {
        return this._isExploded;
    }

    public boolean getIsOthersSlice() {
        return getSlice().getIsOthersSlice();
    }

    public int getIndex() {
        return getSlice().getIndex();
    }

    public Object getDataContext() {
        if (getSlice() != null) {
            return getSlice().getDataContext();
        }
        return null;
    }

    public Object setOriginalEvent(Object value) {
        this._originalEvent = value;
        return value;
    }

    public Object getOriginalEvent() {
        return this._originalEvent;
    }

    public Point getOrigin() {
        // Unlike getIsExploded, this reads the slice's own exploded flag at call time rather than
        // the recorded one, and getRadius and getBounds choose the same way.
        return getSlice().getIsExploded() ? getSlice().getCorrectedExplodedOrigin() : getSlice().getOrigin();
    }

    public double getRadius() {
        return getSlice().getIsExploded() ? getSlice().getExplodedRadius() : getSlice().getRadius();
    }

    public Rect getBounds() {
        return getSlice().getIsExploded() ? getSlice().getCorrectedExplodedBounds() : getSlice().getSliceBounds();
    }

    public double getStartAngle() {
        return getSlice().getStartAngle();
    }

    public double getEndAngle() {
        return getSlice().getEndAngle();
    }

    public Brush getFill() {
        return getSlice().getBackground();
    }

    public Brush getOutline() {
        return getSlice().getBorderBrush();
    }

    public Object setExternalObject(Object value) {
        this._externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return this._externalObject;
    }

    Object _createExternal() {
        return new IgaSliceEventArgs();
    }
}
