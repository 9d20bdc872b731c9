/*
 * Pairs each highlighting mode with an integer code and maps codes back through valueOf(int); the
 * codes run 0 through 5 in declaration order, so getValue matches ordinal() for every constant.
 */
package com.lorvotor.mobile.controls;

/**
 * SeriesHighlightingMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum SeriesHighlightingMode
{
    AUTO(0),
    NONE(1),
    FADE_OTHERS_SPECIFIC(2),
    BRIGHTEN_SPECIFIC(3),
    BRIGHTEN(4),
    FADE_OTHERS(5);

    private int _value;

    private SeriesHighlightingMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesHighlightingMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return NONE;
            case 2:
                return FADE_OTHERS_SPECIFIC;
            case 3:
                return BRIGHTEN_SPECIFIC;
            case 4:
                return BRIGHTEN;
            case 5:
                return FADE_OTHERS;
            // Any other code returns null instead of throwing.
            default:
                return null;
        }
    }
}
