package com.lorvotor.mobile.controls;

/**
 * SeriesPlotAreaMarginHorizontalMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum SeriesPlotAreaMarginHorizontalMode
{
    AUTO(0);

    private int _value;

    private SeriesPlotAreaMarginHorizontalMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesPlotAreaMarginHorizontalMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            default:
                return null;
        }
    }
}
