package com.lorvotor.mobile.controls;

/**
 * DomainType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum DomainType
{
    PIE(0),
    FINANCIAL(1);

    private int _value;

    private DomainType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DomainType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return PIE;
            case 1:
                return FINANCIAL;
            default:
                return null;
        }
    }
}
