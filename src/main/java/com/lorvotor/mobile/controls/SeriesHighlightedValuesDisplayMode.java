/*
 * Maps the single display mode, HIDDEN, to and from its integer code 0; valueOf returns null for
 * any other code, so callers must check the result.
 */
package com.lorvotor.mobile.controls;

/**
 * How a chart shows the highlighted values of its series.
 */
public enum SeriesHighlightedValuesDisplayMode
{
    HIDDEN(0);

    private int _value;

    private SeriesHighlightedValuesDisplayMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesHighlightedValuesDisplayMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return HIDDEN;
            default:
                return null;
        }
    }
}
