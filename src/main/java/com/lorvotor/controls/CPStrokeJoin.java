package com.lorvotor.controls;

/**
 * The corner where two stroked lines meet.
 */
public enum CPStrokeJoin {
    MITER(0),
    ROUND(1),
    BEVEL(2);

    private int _value;

    CPStrokeJoin(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPStrokeJoin valueOf(int value) {
        switch (value) {
            case 0:
                return MITER;
            case 1:
                return ROUND;
            case 2:
                return BEVEL;
            default:
                return null;
        }
    }
}
