/*
 * Gives the single kind of state change the integer code 0, and valueOf(int) maps codes back to
 * it.
 */
package com.lorvotor.mobile.controls;

/**
 * The kind of change of a toolbar command's state.
 */
public enum ToolCommandStateType
{
    VALUE_CHANGED(0);

    private int _value;

    private ToolCommandStateType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ToolCommandStateType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return VALUE_CHANGED;
            // Any code but 0 gives null.
            default:
                return null;
        }
    }
}
