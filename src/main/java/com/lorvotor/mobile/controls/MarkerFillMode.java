package com.lorvotor.mobile.controls;

/**
 * MarkerFillMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum MarkerFillMode
{
    AUTO(0),
    NORMAL(1),
    MATCH_MARKER_OUTLINE(2);

    private int _value;

    private MarkerFillMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static MarkerFillMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return NORMAL;
            case 2:
                return MATCH_MARKER_OUTLINE;
            default:
                return null;
        }
    }
}
