package com.lorvotor.mobile.controls;

/**
 * SeriesViewerVerticalScrollbarPosition: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum SeriesViewerVerticalScrollbarPosition
{
    AUTO(0);

    private int _value;

    private SeriesViewerVerticalScrollbarPosition(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesViewerVerticalScrollbarPosition valueOf(int i)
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
