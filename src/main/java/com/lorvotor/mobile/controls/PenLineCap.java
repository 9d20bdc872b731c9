package com.lorvotor.mobile.controls;

/**
 * PenLineCap: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum PenLineCap
{
    FLAT(0),
    SQUARE(1),
    ROUND(2);

    private int _value;

    private PenLineCap(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static PenLineCap valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return FLAT;
            case 1:
                return SQUARE;
            case 2:
                return ROUND;
            default:
                return null;
        }
    }
}
