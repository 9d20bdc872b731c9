/*
 * Maps each scatter series kind to a fixed integer and back: getValue gives the number and
 * valueOf(int) turns a stored number into the constant.
 */
package com.lorvotor.controls;

/**
 * The kind of a scatter map series.
 */
public enum MapSeriesType {
    SYMBOL(0),
    PROPORTIONAL_SYMBOL(1),
    HEAT(2);

    private int _value;

    MapSeriesType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static MapSeriesType valueOf(int value) {
        // This valueOf(int) sits beside the enum's built-in valueOf(String), which looks up by
        // name, and its cases must mirror the constructor numbers.
        switch (value) {
            case 0:
                return SYMBOL;
            case 1:
                return PROPORTIONAL_SYMBOL;
            case 2:
                return HEAT;
            default:
                return null;
        }
    }
}
