package com.lorvotor.mobile.controls;

/**
 * How the time of a data legend header is formatted.
 */
public enum DataLegendHeaderTimeMode
{
    AUTO(0);

    private int _value;

    private DataLegendHeaderTimeMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataLegendHeaderTimeMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            default:
                return null;
        }
    }
}
