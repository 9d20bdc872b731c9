/*
 * Holds a numeric label position plus overlay settings: a flag, padding and a flag to reset the
 * overlay extent. The constructor sets only the value, so the flags start false and the padding
 * null until set.
 */
package com.lorvotor.mobile.controls;

class LabelPosition {
    private double _value;
    private boolean _isOverlay;
    private Thickness _overlayPadding;
    private boolean _resetOverlayExtent;

    public double setValue(double value) {
        return this._value = value;
    }

    public double getValue() {
        return _value;
    }

    public boolean setIsOverlay(boolean value) {
        return this._isOverlay = value;
    }

    public boolean getIsOverlay() {
        return _isOverlay;
    }

    public Thickness setOverlayPadding(Thickness value) {
        return this._overlayPadding = value;
    }

    public Thickness getOverlayPadding() {
        return _overlayPadding;
    }

    public boolean setResetOverlayExtent(boolean value) {
        return this._resetOverlayExtent = value;
    }

    public boolean getResetOverlayExtent() {
        return _resetOverlayExtent;
    }

    public LabelPosition(double value) {
        this.setValue(value);
    }
}
