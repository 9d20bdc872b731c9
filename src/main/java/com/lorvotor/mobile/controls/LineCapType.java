package com.lorvotor.mobile.controls;

/**
 * LineCapType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum LineCapType
{
    FLAT(0);

    private int _value;

    private LineCapType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static LineCapType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return FLAT;
            default:
                return null;
        }
    }
}
