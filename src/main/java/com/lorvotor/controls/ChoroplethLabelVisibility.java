package com.lorvotor.controls;

/**
 * Which shapes of a choropleth map show a label.
 */
public enum ChoroplethLabelVisibility {
    NONE(0),
    ALL(1),
    HAS_VALUES(2);

    private int _value;

    ChoroplethLabelVisibility(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ChoroplethLabelVisibility valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return ALL;
            case 2:
                return HAS_VALUES;
            default:
                return null;
        }
    }
}
