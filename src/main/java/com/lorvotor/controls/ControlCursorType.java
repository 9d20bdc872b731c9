package com.lorvotor.controls;

/**
 * The cursor a timescale control asks for over a part of itself.
 */
public enum ControlCursorType {
    DEFAULT(0),
    CLICKABLE(1),
    MOVE(2),
    RESIZE_HORZ(3);

    private int _value;

    ControlCursorType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ControlCursorType valueOf(int value) {
        switch (value) {
            case 0:
                return DEFAULT;
            case 1:
                return CLICKABLE;
            case 2:
                return MOVE;
            case 3:
                return RESIZE_HORZ;
            default:
                return null;
        }
    }
}
