package com.lorvotor.mobile.controls;

/**
 * SeriesViewerScrollbarMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum SeriesViewerScrollbarMode
{
    NONE(0),
    FADING(1),
    FADE_TO_LINE(2),
    PERSISTENT(3);

    private int _value;

    private SeriesViewerScrollbarMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesViewerScrollbarMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            case 1:
                return FADING;
            case 2:
                return FADE_TO_LINE;
            case 3:
                return PERSISTENT;
            default:
                return null;
        }
    }
}
