package com.lorvotor.mobile.controls;

/**
 * AutoMarginsAndAngleUpdateMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
public enum AutoMarginsAndAngleUpdateMode
{
    NONE(0),
    SIZE_CHANGING(1),
    SIZE_CHANGING_AND_ZOOM(2);

    private int _value;

    private AutoMarginsAndAngleUpdateMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static AutoMarginsAndAngleUpdateMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            case 1:
                return SIZE_CHANGING;
            case 2:
                return SIZE_CHANGING_AND_ZOOM;
            default:
                return null;
        }
    }
}
