/*
 * Gives each gesture state an integer code from 0 to 5, in the order the constants are declared,
 * and valueOf(int) maps a code back to its constant.
 */
package com.lorvotor.mobile.controls;

/**
 * The state of the touch gesture recognizer.
 */
public enum TouchGestureState
{
    NONE(0),
    PENDING_PAN(1),
    PAN(2),
    ZOOM(3),
    FLINGING(4),
    HOLD(5);

    private int _value;

    private TouchGestureState(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static TouchGestureState valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            case 1:
                return PENDING_PAN;
            case 2:
                return PAN;
            case 3:
                return ZOOM;
            case 4:
                return FLINGING;
            case 5:
                return HOLD;
            default:
                // Any other code gives null rather than an exception, so callers that read stored
                // codes must check for it.
                return null;
        }
    }
}
