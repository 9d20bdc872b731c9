/*
 * Has one value mode, AUTO with code 0, which valueOf converts back from its int code.
 */
package com.lorvotor.mobile.controls;

/**
 * How a data legend formats its values.
 */
public enum DataLegendValueMode
{
    AUTO(0);

    private int _value;

    private DataLegendValueMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataLegendValueMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            default:
                // Any non-zero code produces null.
                return null;
        }
    }
}
