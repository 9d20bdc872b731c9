/*
 * Numbers the six size classes 0 to 5 from EXTRA_EXTRA_SMALL up to EXTRA_LARGE, so getValue
 * ascends with the size named, and valueOf(int) reads a number back.
 */
package com.lorvotor.controls;

/**
 * The size class of a visualization.
 */
public enum VisualizationSizeSpecification {
    EXTRA_EXTRA_SMALL(0),
    EXTRA_SMALL(1),
    SMALL(2),
    MEDIUM(3),
    LARGE(4),
    EXTRA_LARGE(5);

    /**
     * Written out rather than taken from ordinal(), so moving a constant in the list does not
     * change its stored number.
     */
    private int _value;

    VisualizationSizeSpecification(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static VisualizationSizeSpecification valueOf(int value) {
        // For example, 3 gives MEDIUM and 6 gives null.
        switch (value) {
            case 0:
                return EXTRA_EXTRA_SMALL;
            case 1:
                return EXTRA_SMALL;
            case 2:
                return SMALL;
            case 3:
                return MEDIUM;
            case 4:
                return LARGE;
            case 5:
                return EXTRA_LARGE;
            default:
                return null;
        }
    }
}
