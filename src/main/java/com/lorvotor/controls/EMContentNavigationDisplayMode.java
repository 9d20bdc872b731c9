/*
 * Numbers the content navigation layouts, 0 for LIST_VIEW, 1 for GRID and 2 for COLUMN; getValue
 * and valueOf(int) convert between constant and number.
 */
package com.lorvotor.controls;

/**
 * How the content navigation lists its items.
 */
public enum EMContentNavigationDisplayMode {
    LIST_VIEW(0),
    GRID(1),
    COLUMN(2);

    private int _value;

    EMContentNavigationDisplayMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static EMContentNavigationDisplayMode valueOf(int value) {
        // valueOf(2) gives COLUMN; any number outside 0 to 2 gives null.
        switch (value) {
            case 0:
                return LIST_VIEW;
            case 1:
                return GRID;
            case 2:
                return COLUMN;
            default:
                return null;
        }
    }
}
