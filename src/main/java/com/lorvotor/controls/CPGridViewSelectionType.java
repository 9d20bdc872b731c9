package com.lorvotor.controls;

/**
 * What a tap selects in a grid view.
 */
public enum CPGridViewSelectionType {
    NONE(0),
    CELL(1),
    ROW(2);

    private int _value;

    CPGridViewSelectionType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPGridViewSelectionType valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return CELL;
            case 2:
                return ROW;
            default:
                return null;
        }
    }
}
