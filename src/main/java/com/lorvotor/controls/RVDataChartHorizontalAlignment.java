/*
 * Gives each horizontal chart alignment a number, NOT_SET at 0 and LEFT, CENTER, RIGHT at 1 to 3;
 * getValue and valueOf(int) convert both ways.
 */
package com.lorvotor.controls;

/**
 * The horizontal alignment of a chart element.
 */
public enum RVDataChartHorizontalAlignment {
    NOT_SET(0),
    LEFT(1),
    CENTER(2),
    RIGHT(3);

    private int _value;

    RVDataChartHorizontalAlignment(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RVDataChartHorizontalAlignment valueOf(int value) {
        // These numbers sit one above ModelTextAlignment's for the same side (LEFT is 1 here, 0
        // there), so the two cannot be converted by value.
        switch (value) {
            case 0:
                return NOT_SET;
            case 1:
                return LEFT;
            case 2:
                return CENTER;
            case 3:
                return RIGHT;
            default:
                return null;
        }
    }
}
