/*
 * Lists the stroke end styles with integer codes 0 to 2 that getValue returns and valueOf(int)
 * maps back.
 */
package com.lorvotor.controls;

/**
 * The end of a stroked line.
 */
public enum CPStrokeCap {
    BUTT(0),
    ROUND(1),
    SQUARE(2);

    private int _value;

    CPStrokeCap(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPStrokeCap valueOf(int value) {
        // valueOf(1) gives ROUND; any other code outside 0 to 2 gives null.
        switch (value) {
            case 0:
                return BUTT;
            case 1:
                return ROUND;
            case 2:
                return SQUARE;
            default:
                return null;
        }
    }
}
