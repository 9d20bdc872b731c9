/*
 * Pairs each highlighting behavior with an integer code, 0 through 4 in declaration order, and
 * maps codes back through valueOf(int).
 */
package com.lorvotor.mobile.controls;

/**
 * SeriesHighlightingBehavior: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum SeriesHighlightingBehavior
{
    AUTO(0),
    DIRECTLY_OVER(1),
    NEAREST_ITEMS(2),
    NEAREST_ITEMS_AND_SERIES(3),
    NEAREST_ITEMS_RETAIN_MAIN_SHAPES(4);

    private int _value;

    private SeriesHighlightingBehavior(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SeriesHighlightingBehavior valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return DIRECTLY_OVER;
            case 2:
                return NEAREST_ITEMS;
            case 3:
                return NEAREST_ITEMS_AND_SERIES;
            case 4:
                return NEAREST_ITEMS_RETAIN_MAIN_SHAPES;
            // Codes outside 0 to 4, such as -1 or 5, give null rather than an exception, so a
            // caller that switches on or dereferences the result must check it first.
            default:
                return null;
        }
    }
}
