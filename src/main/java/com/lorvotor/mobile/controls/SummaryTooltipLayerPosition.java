/*
 * Gives each tooltip placement a fixed integer code with getValue, and valueOf(int) maps a code
 * back to its constant.
 */
package com.lorvotor.mobile.controls;

/**
 * Where a summary tooltip layer places its tooltip.
 */
public enum SummaryTooltipLayerPosition
{
    AUTO(0),
    OUTSIDE_START(1),
    INSIDE_START(2);

    private int _value;

    private SummaryTooltipLayerPosition(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SummaryTooltipLayerPosition valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return OUTSIDE_START;
            case 2:
                return INSIDE_START;
            default:
                // Any code other than 0, 1 or 2 gives null, so callers must check the result.
                return null;
        }
    }
}
