package com.lorvotor.mobile.controls;

/**
 * CancelBehavior: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum CancelBehavior
{
    KEEP_CURRENT(0),
    TO_BEGINNING(1),
    TO_END(2);

    private int _value;

    private CancelBehavior(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static CancelBehavior valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return KEEP_CURRENT;
            case 1:
                return TO_BEGINNING;
            case 2:
                return TO_END;
            default:
                return null;
        }
    }
}
