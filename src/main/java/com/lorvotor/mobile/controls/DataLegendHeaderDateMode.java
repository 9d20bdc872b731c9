package com.lorvotor.mobile.controls;

/**
 * How the date of a data legend header is formatted.
 */
public enum DataLegendHeaderDateMode
{
    AUTO(0);

    private int _value;

    private DataLegendHeaderDateMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataLegendHeaderDateMode valueOf(int i)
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
