package com.lorvotor.mobile.controls;

/**
 * GridMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum GridMode
{
    NONE(0),
    BEFORE_SERIES(1),
    BEHIND_SERIES(2);

    private int _value;

    private GridMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static GridMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            case 1:
                return BEFORE_SERIES;
            case 2:
                return BEHIND_SERIES;
            default:
                return null;
        }
    }
}
