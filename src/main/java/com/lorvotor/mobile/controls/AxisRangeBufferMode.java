package com.lorvotor.mobile.controls;

/**
 * AxisRangeBufferMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum AxisRangeBufferMode
{
    AUTO(0),
    NONE(1),
    SERIES_MAXIMUM(2);

    private int _value;

    private AxisRangeBufferMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static AxisRangeBufferMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return NONE;
            case 2:
                return SERIES_MAXIMUM;
            default:
                return null;
        }
    }
}
