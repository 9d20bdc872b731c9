/*
 * Pairs the two orientations with the numbers 0 and 1; getValue and valueOf(int) convert between
 * constant and number, and valueOf returns null for any other number.
 */
package com.lorvotor.controls;

/**
 * A horizontal or vertical orientation.
 */
public enum Orientation {
    HORIZONTAL(0),
    VERTICAL(1);

    private int _value;

    Orientation(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static Orientation valueOf(int value) {
        switch (value) {
            case 0:
                return HORIZONTAL;
            case 1:
                return VERTICAL;
            default:
                return null;
        }
    }
}
