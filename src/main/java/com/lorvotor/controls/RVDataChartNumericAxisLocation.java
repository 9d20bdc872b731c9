/*
 * Numbers the places a chart can put its numeric axis, 0 to 4 with NONE at 0; getValue gives the
 * number and valueOf(int) maps it back.
 */
package com.lorvotor.controls;

/**
 * Where a chart places its numeric axis.
 */
public enum RVDataChartNumericAxisLocation {
    NONE(0),
    LEFT(1),
    RIGHT(2),
    BOTTOM(3),
    INSIDE_BOTTOM(4);

    private int _value;

    RVDataChartNumericAxisLocation(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RVDataChartNumericAxisLocation valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return LEFT;
            case 2:
                return RIGHT;
            case 3:
                return BOTTOM;
            case 4:
                return INSIDE_BOTTOM;
            // Any other number, such as 5, yields null rather than NONE, so null and NONE stay
            // distinct.
            default:
                return null;
        }
    }
}
