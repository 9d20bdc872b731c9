/*
 * Gives each choropleth label style a fixed number, 0 to 3 in declaration order, that getValue
 * returns and valueOf(int) turns back into the constant.
 */
package com.lorvotor.controls;

/**
 * What the labels of a choropleth map show.
 */
public enum ChoroplethLabelStyle {
    FULL_NAME(0),
    ABBREVIATION(1),
    VALUES(2),
    MAP_COLORS(3);

    private int _value;

    ChoroplethLabelStyle(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ChoroplethLabelStyle valueOf(int value) {
        // Looks a constant up by number, beside the valueOf(String) every enum gets, which goes by
        // name; valueOf(2) gives VALUES.
        switch (value) {
            case 0:
                return FULL_NAME;
            case 1:
                return ABBREVIATION;
            case 2:
                return VALUES;
            case 3:
                return MAP_COLORS;
            default:
                return null;
        }
    }
}
