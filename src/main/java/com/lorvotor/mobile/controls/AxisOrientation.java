package com.lorvotor.mobile.controls;

/**
 * AxisOrientation: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum AxisOrientation
{
    HORIZONTAL(0),
    RADIAL(1),
    ANGULAR(2),
    VERTICAL(3);

    private int _value;

    private AxisOrientation(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static AxisOrientation valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return HORIZONTAL;
            case 1:
                return RADIAL;
            case 2:
                return ANGULAR;
            case 3:
                return VERTICAL;
            default:
                return null;
        }
    }
}
