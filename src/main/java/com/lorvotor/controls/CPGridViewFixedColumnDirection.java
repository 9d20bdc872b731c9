package com.lorvotor.controls;

/**
 * The side a grid column is fixed to while the rest scrolls.
 */
public enum CPGridViewFixedColumnDirection {
    NONE(0),
    LEFT(1),
    RIGHT(2);

    public static final CPGridViewFixedColumnDirection __DEFAULT = NONE;

    private int _value;

    CPGridViewFixedColumnDirection(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives __DEFAULT.
     */
    public static CPGridViewFixedColumnDirection valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return LEFT;
            case 2:
                return RIGHT;
            default:
                return __DEFAULT;
        }
    }
}
