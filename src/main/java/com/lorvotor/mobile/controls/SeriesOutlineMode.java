package com.lorvotor.mobile.controls;

/**
 * SeriesOutlineMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum SeriesOutlineMode
{
    AUTO(0);

    private int _value;

    private SeriesOutlineMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesOutlineMode valueOf(int i)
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
