package com.lorvotor.mobile.controls;

/**
 * ItemsSourceAction: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum ItemsSourceAction
{
    CHANGE(0),
    REPLACE(1),
    REMOVE(2),
    INSERT(3),
    RESET(4);

    private int _value;

    private ItemsSourceAction(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ItemsSourceAction valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return CHANGE;
            case 1:
                return REPLACE;
            case 2:
                return REMOVE;
            case 3:
                return INSERT;
            case 4:
                return RESET;
            default:
                return null;
        }
    }
}
