package com.lorvotor.mobile.controls;

/**
 * PlatformSpecifierType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum PlatformSpecifierType
{
    NONE(0),
    NUMBER(1),
    DATE(2);

    private int _value;

    private PlatformSpecifierType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static PlatformSpecifierType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            case 1:
                return NUMBER;
            case 2:
                return DATE;
            default:
                return null;
        }
    }
}
