package com.lorvotor.mobile.controls;

/**
 * UserAnnotationTarget: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum UserAnnotationTarget
{
    STRIP(0),
    SLICE(1),
    POINT(2),
    AXIS(3);

    private int _value;

    private UserAnnotationTarget(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static UserAnnotationTarget valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return STRIP;
            case 1:
                return SLICE;
            case 2:
                return POINT;
            case 3:
                return AXIS;
            default:
                return null;
        }
    }
}
