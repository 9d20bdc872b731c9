package com.lorvotor.mobile.controls;

/**
 * How a toolbar button action is displayed. No constant is used yet.
 */
public enum ToolActionButtonInfoDisplayType
{
    ;

    private int _value;

    private ToolActionButtonInfoDisplayType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ToolActionButtonInfoDisplayType valueOf(int i)
    {
        return null;
    }
}
