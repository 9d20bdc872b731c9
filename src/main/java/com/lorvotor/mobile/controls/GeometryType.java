/*
 * Lists seven shape kinds with codes 0 to 6, which getValue returns and valueOf(int) maps back.
 */
package com.lorvotor.mobile.controls;

/**
 * GeometryType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum GeometryType
{
    ELLIPSE(0),
    GROUP(1),
    LINE(2),
    PATH(3),
    CIRCLE(4),
    RECT(5),
    ROOT(6);

    private int _value;

    private GeometryType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Reverses getValue: 5 maps to RECT, and any code outside 0 to 6, negative ones included,
     * gives null.
     */
    public static GeometryType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return ELLIPSE;
            case 1:
                return GROUP;
            case 2:
                return LINE;
            case 3:
                return PATH;
            case 4:
                return CIRCLE;
            case 5:
                return RECT;
            case 6:
                return ROOT;
            default:
                return null;
        }
    }
}
