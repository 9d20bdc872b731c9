package com.lorvotor.controls;

/**
 * The check state of a checkable item; NOT_SET means it was never given one.
 */
public enum CPCheckedState {
    NOT_SET(0),
    NOT_CHECKED(1),
    CHECKED(2);

    private int _value;

    CPCheckedState(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPCheckedState valueOf(int value) {
        switch (value) {
            case 0:
                return NOT_SET;
            case 1:
                return NOT_CHECKED;
            case 2:
                return CHECKED;
            default:
                return null;
        }
    }
}
