/*
 * Gives the places for angle axis labels integer codes from 0 to 4 and back: AUTO is 0, the
 * outside positions 1 and 2, the inside positions 3 and 4. valueOf returns null for any other
 * code, so callers must check the result.
 */
package com.lorvotor.mobile.controls;

/**
 * AngleAxisLabelLocation: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum AngleAxisLabelLocation
{
    AUTO(0),
    OUTSIDE_BOTTOM(1),
    OUTSIDE_TOP(2),
    INSIDE_BOTTOM(3),
    INSIDE_TOP(4);

    private int _value;

    private AngleAxisLabelLocation(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static AngleAxisLabelLocation valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return OUTSIDE_BOTTOM;
            case 2:
                return OUTSIDE_TOP;
            case 3:
                return INSIDE_BOTTOM;
            case 4:
                return INSIDE_TOP;
            default:
                return null;
        }
    }
}
