package com.lorvotor.mobile.controls;

/**
 * FastItemsSourceEventAction: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum FastItemsSourceEventAction
{
    REMOVE(0),
    INSERT(1),
    REPLACE(2),
    CHANGE(3),
    RESET(4);

    private int _value;

    private FastItemsSourceEventAction(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static FastItemsSourceEventAction valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return REMOVE;
            case 1:
                return INSERT;
            case 2:
                return REPLACE;
            case 3:
                return CHANGE;
            case 4:
                return RESET;
            default:
                return null;
        }
    }
}
