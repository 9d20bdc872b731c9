/*
 * Interaction message that carries a label's old and new Size, an outer flag and a slice index.
 * Each setter returns the stored value. The constructor sets nothing, so the sizes are null and
 * the index zero until assigned.
 */
package com.lorvotor.mobile.controls;

class LabelSizeChangedMessage extends InteractionMessage {
    private Size _newSize;
    private Size _oldSize;
    private boolean _isOuter;
    private int _sliceIndex;

    public int setSliceIndex(int value) {
        return this._sliceIndex = value;
    }

    public int getSliceIndex() {
        return _sliceIndex;
    }

    public Size setNewSize(Size value) {
        return this._newSize = value;
    }

    public Size getNewSize() {
        return _newSize;
    }

    public Size setOldSize(Size value) {
        return this._oldSize = value;
    }

    public Size getOldSize() {
        return _oldSize;
    }

    public boolean setIsOuter(boolean value) {
        return this._isOuter = value;
    }

    public boolean getIsOuter() {
        return _isOuter;
    }

    public LabelSizeChangedMessage() {

    }
}
