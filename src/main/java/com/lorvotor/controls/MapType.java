package com.lorvotor.controls;

/**
 * The kind of a map visualization.
 */
public enum MapType {
    CHOROPLETH(0),
    SCATTER(1);

    private int _value;

    MapType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static MapType valueOf(int value) {
        switch (value) {
            case 0:
                return CHOROPLETH;
            case 1:
                return SCATTER;
            default:
                return null;
        }
    }
}
