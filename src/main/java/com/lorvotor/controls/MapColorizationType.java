/*
 * Names the ways a map can colour its shapes, each tied to a fixed int that getValue returns, and
 * valueOf(int) turns the int back into its constant.
 */
package com.lorvotor.controls;

/**
 * How a map colours its shapes.
 */
public enum MapColorizationType {
    SINGLE(0),
    RANGE_OF_VALUES(1),
    INTERPOLATION(2),
    CATEGORY_GROUPING(3),
    CONDITIONAL_FORMATTING(4);

    private int _value;

    /**
     * Each constant stores the number passed in its declaration, 0 to 4 in declared order.
     */
    MapColorizationType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static MapColorizationType valueOf(int value) {
        // For example, 2 gives INTERPOLATION and 4 gives CONDITIONAL_FORMATTING, while 5 reaches
        // default.
        switch (value) {
            case 0:
                return SINGLE;
            case 1:
                return RANGE_OF_VALUES;
            case 2:
                return INTERPOLATION;
            case 3:
                return CATEGORY_GROUPING;
            case 4:
                return CONDITIONAL_FORMATTING;
            default:
                return null;
        }
    }
}
