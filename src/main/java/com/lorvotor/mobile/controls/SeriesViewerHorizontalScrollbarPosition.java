package com.lorvotor.mobile.controls;

/**
 * SeriesViewerHorizontalScrollbarPosition: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum SeriesViewerHorizontalScrollbarPosition
{
    AUTO(0);

    private int _value;

    private SeriesViewerHorizontalScrollbarPosition(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesViewerHorizontalScrollbarPosition valueOf(int i)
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
