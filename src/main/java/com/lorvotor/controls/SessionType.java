package com.lorvotor.controls;

/**
 * Whether a session runs its requests in the foreground or the background.
 */
public enum SessionType {
    NORMAL(0),
    BACKGROUND(1);

    private int _value;

    SessionType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static SessionType valueOf(int value) {
        switch (value) {
            case 0:
                return NORMAL;
            case 1:
                return BACKGROUND;
            default:
                return null;
        }
    }
}
