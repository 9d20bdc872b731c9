package com.lorvotor.mobile.controls;

/**
 * SeriesVisibleRangeMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum SeriesVisibleRangeMode
{
    AUTO(0),
    INCLUDE_REFERENCE_VALUE(1);

    private int _value;

    private SeriesVisibleRangeMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesVisibleRangeMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return INCLUDE_REFERENCE_VALUE;
            default:
                return null;
        }
    }
}
