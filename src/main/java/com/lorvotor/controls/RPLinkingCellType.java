/*
 * Numbers the four kinds of dashboard linking settings cell, 0 to 3; getValue and valueOf(int)
 * convert between kind and number.
 */
package com.lorvotor.controls;

/**
 * The kind of a dashboard linking settings cell.
 */
public enum RPLinkingCellType {
    DISPLAY_NAME(0),
    DASHBOARD_SELECTOR(1),
    FILTER(2),
    URL(3);

    private int _value;

    RPLinkingCellType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RPLinkingCellType valueOf(int value) {
        switch (value) {
            case 0:
                return DISPLAY_NAME;
            case 1:
                return DASHBOARD_SELECTOR;
            case 2:
                return FILTER;
            case 3:
                return URL;
            // Numbers outside 0 to 3 give null, so a caller switching on the result must check it
            // first.
            default:
                return null;
        }
    }
}
