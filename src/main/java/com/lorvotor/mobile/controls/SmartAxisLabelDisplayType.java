package com.lorvotor.mobile.controls;

/**
 * SmartAxisLabelDisplayType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum SmartAxisLabelDisplayType
{
    WRAP(0),
    ROTATE(1),
    STAGGER(2);

    private int _value;

    private SmartAxisLabelDisplayType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SmartAxisLabelDisplayType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return WRAP;
            case 1:
                return ROTATE;
            case 2:
                return STAGGER;
            default:
                return null;
        }
    }
}
