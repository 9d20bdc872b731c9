package com.lorvotor.mobile.controls;

/**
 * NotifyCollectionChangedAction: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum NotifyCollectionChangedAction
{
    ADD(0),
    REMOVE(1),
    REPLACE(2),
    RESET(3);

    private int _value;

    private NotifyCollectionChangedAction(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static NotifyCollectionChangedAction valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return ADD;
            case 1:
                return REMOVE;
            case 2:
                return REPLACE;
            case 3:
                return RESET;
            default:
                return null;
        }
    }
}
