package com.lorvotor.mobile.controls;

/**
 * DataAdapterRunContextRecursionType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum DataAdapterRunContextRecursionType
{
    NONE(0),
    EVALUATE(1),
    PRIMARY_AXIS_LABELS(2),
    ADDITIONAL_VALUE(3);

    private int _value;

    private DataAdapterRunContextRecursionType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataAdapterRunContextRecursionType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            case 1:
                return EVALUATE;
            case 2:
                return PRIMARY_AXIS_LABELS;
            case 3:
                return ADDITIONAL_VALUE;
            default:
                return null;
        }
    }
}
