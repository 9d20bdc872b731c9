/*
 * Lists which crosshair lines to show. Each constant carries a fixed int code from 0 to 4, and
 * valueOf(int) turns a code back into its constant.
 */
package com.lorvotor.mobile.controls;

/**
 * Which crosshair lines a chart shows.
 */
public enum CrosshairsDisplayMode
{
    AUTO(0),
    NONE(1),
    HORIZONTAL(2),
    VERTICAL(3),
    BOTH(4);

    private int _value;

    private CrosshairsDisplayMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static CrosshairsDisplayMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return NONE;
            case 2:
                return HORIZONTAL;
            case 3:
                return VERTICAL;
            case 4:
                return BOTH;
            default:
                // Codes outside 0 to 4 give null rather than throwing, so callers must check for
                // null.
                return null;
        }
    }
}
