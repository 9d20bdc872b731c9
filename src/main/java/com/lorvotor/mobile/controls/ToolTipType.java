/*
 * Gives each tooltip kind a fixed integer code with getValue, and valueOf(int) maps a code back to
 * its constant.
 */
package com.lorvotor.mobile.controls;

/**
 * Which kind of tooltip a chart shows.
 */
public enum ToolTipType
{
    NONE(0),
    DATA(1),
    ITEM(2),
    CATEGORY(3);

    private int _value;

    private ToolTipType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ToolTipType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            case 1:
                return DATA;
            case 2:
                return ITEM;
            case 3:
                return CATEGORY;
            default:
                // Codes outside 0 to 3 give null, so callers must check the result.
                return null;
        }
    }
}
