package com.lorvotor.mobile.controls;

/**
 * SeriesPlotAreaMarginVerticalMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum SeriesPlotAreaMarginVerticalMode
{
    AUTO(0);

    private int _value;

    private SeriesPlotAreaMarginVerticalMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesPlotAreaMarginVerticalMode valueOf(int i)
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
