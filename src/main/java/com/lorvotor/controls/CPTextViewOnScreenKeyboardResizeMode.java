package com.lorvotor.controls;

/**
 * How the window makes room for the on-screen keyboard.
 */
public enum CPTextViewOnScreenKeyboardResizeMode {
    RESIZE_WINDOW(0),
    MOVE_WINDOW(1);

    private int _value;

    CPTextViewOnScreenKeyboardResizeMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPTextViewOnScreenKeyboardResizeMode valueOf(int value) {
        switch (value) {
            case 0:
                return RESIZE_WINDOW;
            case 1:
                return MOVE_WINDOW;
            default:
                return null;
        }
    }
}
