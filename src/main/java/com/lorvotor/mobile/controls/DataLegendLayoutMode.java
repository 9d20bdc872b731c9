/*
 * Holds the single layout mode TABLE with code 0; getValue gives the code and valueOf maps it
 * back.
 */
package com.lorvotor.mobile.controls;

/**
 * How a data legend lays out its rows.
 */
public enum DataLegendLayoutMode
{
    TABLE(0);

    private int _value;

    private DataLegendLayoutMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataLegendLayoutMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return TABLE;
            default:
                // Any code other than 0 yields null.
                return null;
        }
    }
}
