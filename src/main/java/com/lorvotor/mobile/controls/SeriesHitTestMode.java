package com.lorvotor.mobile.controls;

/**
 * SeriesHitTestMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum SeriesHitTestMode
{
    AUTO(0),
    COMPUTATIONAL(1),
    COLOR_ENCODED(2);

    private int _value;

    private SeriesHitTestMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesHitTestMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return COMPUTATIONAL;
            case 2:
                return COLOR_ENCODED;
            default:
                return null;
        }
    }
}
