package com.lorvotor.mobile.controls;

/**
 * The display density of a toolbar action. No constant is used yet.
 */
public enum ToolActionInfoDensity
{
    ;

    private int _value;

    private ToolActionInfoDensity(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ToolActionInfoDensity valueOf(int i)
    {
        return null;
    }
}
