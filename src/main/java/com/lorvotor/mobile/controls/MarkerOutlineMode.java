package com.lorvotor.mobile.controls;

/**
 * MarkerOutlineMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum MarkerOutlineMode
{
    AUTO(0),
    NORMAL(1),
    MATCH_MARKER_BRUSH(2);

    private int _value;

    private MarkerOutlineMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static MarkerOutlineMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return NORMAL;
            case 2:
                return MATCH_MARKER_BRUSH;
            default:
                return null;
        }
    }
}
