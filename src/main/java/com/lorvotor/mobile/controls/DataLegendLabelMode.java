package com.lorvotor.mobile.controls;

/**
 * How the labels of a data legend row are displayed.
 */
public enum DataLegendLabelMode
{
    AUTO(0);

    private int _value;

    private DataLegendLabelMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataLegendLabelMode valueOf(int i)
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
