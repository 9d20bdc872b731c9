/*
 * Numbers the two legend orientations, 0 horizontal and 1 vertical, the same numbers Orientation
 * uses; getValue and valueOf(int) convert both ways, null for other numbers.
 */
package com.lorvotor.controls;

/**
 * The orientation of a chart legend.
 */
public enum RVDataChartLegendOrientation {
    HORIZONTAL(0),
    VERTICAL(1);

    private int _value;

    RVDataChartLegendOrientation(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RVDataChartLegendOrientation valueOf(int value) {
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
