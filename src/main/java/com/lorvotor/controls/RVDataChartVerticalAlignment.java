package com.lorvotor.controls;

/**
 * The vertical alignment of a chart element.
 */
public enum RVDataChartVerticalAlignment {
    TOP(0);

    private int _value;

    RVDataChartVerticalAlignment(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RVDataChartVerticalAlignment valueOf(int value) {
        switch (value) {
            case 0:
                return TOP;
            default:
                return null;
        }
    }
}
