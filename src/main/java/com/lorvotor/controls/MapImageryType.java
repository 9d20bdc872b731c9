package com.lorvotor.controls;

/**
 * The background imagery of a map; UNSET when the settings give none.
 */
public enum MapImageryType {
    UNSET(0),
    NONE(1),
    BING(2),
    ESRI(3),
    OPEN_STREET_MAP(4),
    MAP_BOX(5);

    private int _value;

    MapImageryType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static MapImageryType valueOf(int value) {
        switch (value) {
            case 0:
                return UNSET;
            case 1:
                return NONE;
            case 2:
                return BING;
            case 3:
                return ESRI;
            case 4:
                return OPEN_STREET_MAP;
            case 5:
                return MAP_BOX;
            default:
                return null;
        }
    }
}
