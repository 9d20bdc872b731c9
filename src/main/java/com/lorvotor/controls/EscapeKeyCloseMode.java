package com.lorvotor.controls;

/**
 * What the escape key does to a view: nothing, close it, or ask first.
 */
public enum EscapeKeyCloseMode {
    NONE(0),
    CLOSE(1),
    ASK(2);

    private int _value;

    EscapeKeyCloseMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static EscapeKeyCloseMode valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return CLOSE;
            case 2:
                return ASK;
            default:
                return null;
        }
    }
}
