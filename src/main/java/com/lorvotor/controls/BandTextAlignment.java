package com.lorvotor.controls;

/**
 * The horizontal alignment of a timescale band's text. The numbers match ModelTextAlignment,
 * which is converted by value.
 */
public enum BandTextAlignment {
    LEFT(0),
    CENTER(1);

    private int _value;

    BandTextAlignment(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static BandTextAlignment valueOf(int value) {
        switch (value) {
            case 0:
                return LEFT;
            case 1:
                return CENTER;
            default:
                return null;
        }
    }
}
