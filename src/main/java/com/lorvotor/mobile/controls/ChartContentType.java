package com.lorvotor.mobile.controls;

/**
 * ChartContentType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum ChartContentType
{
    AXIS(0),
    SERIES(1),
    BACKGROUND(2);

    private int _value;

    private ChartContentType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ChartContentType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AXIS;
            case 1:
                return SERIES;
            case 2:
                return BACKGROUND;
            default:
                return null;
        }
    }
}
