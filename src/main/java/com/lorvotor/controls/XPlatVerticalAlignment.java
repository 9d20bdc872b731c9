/*
 * Maps vertical alignments to fixed integer codes and back: 0, 1 and 2 give TOP, CENTER and
 * BOTTOM.
 */
package com.lorvotor.controls;

/**
 * The vertical alignment of a visual element.
 */
public enum XPlatVerticalAlignment {
    TOP(0),
    CENTER(1),
    BOTTOM(2);

    private int _value;

    XPlatVerticalAlignment(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static XPlatVerticalAlignment valueOf(int value) {
        // Any other code, such as 3 or -1, falls to the default and gives null, so callers must
        // check the result.
        switch (value) {
            case 0:
                return TOP;
            case 1:
                return CENTER;
            case 2:
                return BOTTOM;
            default:
                return null;
        }
    }
}
