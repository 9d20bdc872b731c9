package com.lorvotor.controls;

/**
 * The horizontal alignment of a visual element.
 */
public enum XPlatHorizontalAlignment {
    STRETCH(0);

    private int _value;

    XPlatHorizontalAlignment(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static XPlatHorizontalAlignment valueOf(int value) {
        switch (value) {
            case 0:
                return STRETCH;
            default:
                return null;
        }
    }
}
