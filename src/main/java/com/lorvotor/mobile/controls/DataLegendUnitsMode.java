/*
 * Defines two unit display modes, AUTOMATIC as 0 and NONE as 1; valueOf(int) maps these codes back
 * to their constants.
 */
package com.lorvotor.mobile.controls;

/**
 * How a data legend displays the units of its values.
 */
public enum DataLegendUnitsMode
{
    AUTOMATIC(0),
    NONE(1);

    private int _value;

    private DataLegendUnitsMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataLegendUnitsMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTOMATIC;
            case 1:
                return NONE;
            default:
                // Any other code, for example 2, returns null.
                return null;
        }
    }
}
