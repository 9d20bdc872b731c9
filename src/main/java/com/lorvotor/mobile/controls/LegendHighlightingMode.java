package com.lorvotor.mobile.controls;

/**
 * LegendHighlightingMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum LegendHighlightingMode
{
    AUTO(0),
    NONE(1),
    MATCH_SERIES(2);

    private int _value;

    private LegendHighlightingMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static LegendHighlightingMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return NONE;
            case 2:
                return MATCH_SERIES;
            default:
                return null;
        }
    }
}
