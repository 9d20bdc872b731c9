package com.lorvotor.mobile.controls;

/**
 * ModifierKeys: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum ModifierKeys
{
    NONE(0),
    ALT(1),
    CONTROL(2),
    SHIFT(4);

    private int _value;

    private ModifierKeys(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ModifierKeys valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            case 1:
                return ALT;
            case 2:
                return CONTROL;
            case 4:
                return SHIFT;
            default:
                return null;
        }
    }
}
