package com.lorvotor.mobile.controls;

/**
 * PenLineJoin: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum PenLineJoin
{
    MITER(0),
    BEVEL(1),
    ROUND(2);

    private int _value;

    private PenLineJoin(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static PenLineJoin valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return MITER;
            case 1:
                return BEVEL;
            case 2:
                return ROUND;
            default:
                return null;
        }
    }
}
