/*
 * Gives each of the four tooltip placements a fixed integer code, 0 through 3, and converts both
 * ways through getValue and valueOf(int), for code that stores or passes the placement as an int.
 */
package com.lorvotor.mobile.controls;

/**
 * Where a category tooltip layer places its tooltip.
 */
public enum CategoryTooltipLayerPosition
{
    AUTO(0),
    OUTSIDE_START(1),
    INSIDE_START(2),
    INSIDE_END(3);

    private int _value;

    private CategoryTooltipLayerPosition(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Any code outside 0..3 returns null instead of throwing, so callers must check the result
     * before using it.
     */
    public static CategoryTooltipLayerPosition valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return OUTSIDE_START;
            case 2:
                return INSIDE_START;
            case 3:
                return INSIDE_END;
            default:
                return null;
        }
    }
}
