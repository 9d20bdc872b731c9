/*
 * Maps zoom directions to integer codes and back: NONE is 0, HORIZONTAL_ONLY 1, VERTICAL_ONLY 2
 * and BOTH 3. valueOf gives null for any code outside 0 to 3, so a caller passing an unchecked
 * number must handle null.
 */
package com.lorvotor.controls;

/**
 * The directions a chart can be zoomed in.
 */
public enum ZoomType {
    NONE(0),
    HORIZONTAL_ONLY(1),
    VERTICAL_ONLY(2),
    BOTH(3);

    private int _value;

    ZoomType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ZoomType valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return HORIZONTAL_ONLY;
            case 2:
                return VERTICAL_ONLY;
            case 3:
                return BOTH;
            default:
                return null;
        }
    }
}
