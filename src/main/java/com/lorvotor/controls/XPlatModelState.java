package com.lorvotor.controls;

/**
 * The state of a recycled visual model.
 */
public enum XPlatModelState {
    NEW(0),
    IN_VIEW(1),
    RECYCLED(2);

    private int _value;

    XPlatModelState(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static XPlatModelState valueOf(int value) {
        switch (value) {
            case 0:
                return NEW;
            case 1:
                return IN_VIEW;
            case 2:
                return RECYCLED;
            default:
                return null;
        }
    }
}
