/*
 * Gives each key a fixed code from 0 to 7 that getValue returns and valueOf maps back to the key.
 */
package com.lorvotor.mobile.controls;

/**
 * Keys that the chart interaction reacts to.
 */
public enum Key
{
    ESCAPE(0),
    HOME(1),
    PAGE_UP(2),
    PAGE_DOWN(3),
    LEFT(4),
    UP(5),
    RIGHT(6),
    DOWN(7);

    private int _value;

    private Key(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static Key valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return ESCAPE;
            case 1:
                return HOME;
            case 2:
                return PAGE_UP;
            case 3:
                return PAGE_DOWN;
            case 4:
                return LEFT;
            case 5:
                return UP;
            case 6:
                return RIGHT;
            case 7:
                return DOWN;
            // Any other code, such as 8 or -1, yields null, so a caller must check before
            // switching on the result.
            default:
                return null;
        }
    }
}
