package com.lorvotor.controls;

/**
 * The horizontal alignment of a text model. The numbers match BandTextAlignment, which is
 * converted by value.
 */
public enum ModelTextAlignment {
    LEFT(0),
    CENTER(1),
    RIGHT(2);

    private int _value;

    ModelTextAlignment(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ModelTextAlignment valueOf(int value) {
        switch (value) {
            case 0:
                return LEFT;
            case 1:
                return CENTER;
            case 2:
                return RIGHT;
            default:
                return null;
        }
    }
}
