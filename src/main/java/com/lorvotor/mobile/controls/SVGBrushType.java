package com.lorvotor.mobile.controls;

/**
 * SVGBrushType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum SVGBrushType
{
    NONE(0),
    INHERITS(1),
    SPECIFIED(2);

    private int _value;

    private SVGBrushType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SVGBrushType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            case 1:
                return INHERITS;
            case 2:
                return SPECIFIED;
            default:
                return null;
        }
    }
}
