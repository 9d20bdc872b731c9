package com.lorvotor.mobile.controls;

/**
 * PathSegmentType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum PathSegmentType
{
    ARC(0),
    BEZIER(1),
    LINE(2),
    POLY_BEZIER(3),
    POLY_LINE(4);

    private int _value;

    private PathSegmentType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static PathSegmentType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return ARC;
            case 1:
                return BEZIER;
            case 2:
                return LINE;
            case 3:
                return POLY_BEZIER;
            case 4:
                return POLY_LINE;
            default:
                return null;
        }
    }
}
