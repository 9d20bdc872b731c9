package com.lorvotor.controls;

/**
 * The vertical alignment of an image.
 */
public enum ImageVerticalAlignment {
    TOP(0);

    private int _value;

    ImageVerticalAlignment(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ImageVerticalAlignment valueOf(int value) {
        switch (value) {
            case 0:
                return TOP;
            default:
                return null;
        }
    }
}
