package com.lorvotor.mobile.controls;

/**
 * ComputedPlotAreaMarginMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum ComputedPlotAreaMarginMode
{
    AUTO(0),
    SERIES(1);

    private int _value;

    private ComputedPlotAreaMarginMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ComputedPlotAreaMarginMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return SERIES;
            default:
                return null;
        }
    }
}
