package com.lorvotor.mobile.controls;

/**
 * XAxisLabelLocation: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum XAxisLabelLocation
{
    AUTO(0),
    OUTSIDE_TOP(1),
    OUTSIDE_BOTTOM(2),
    INSIDE_TOP(3),
    INSIDE_BOTTOM(4);

    private int _value;

    private XAxisLabelLocation(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static XAxisLabelLocation valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return OUTSIDE_TOP;
            case 2:
                return OUTSIDE_BOTTOM;
            case 3:
                return INSIDE_TOP;
            case 4:
                return INSIDE_BOTTOM;
            default:
                return null;
        }
    }
}
