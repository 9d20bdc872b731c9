package com.lorvotor.controls;

/**
 * How the sections of a list are sorted.
 */
public enum CPSectionSortType {
    NONE(0),
    ASC(1);

    private int _value;

    CPSectionSortType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPSectionSortType valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return ASC;
            default:
                return null;
        }
    }
}
