/*
 * Enumerates seven summary kinds with codes 0 to 6 in declaration order, so getValue matches the
 * ordinal; valueOf(int) reverses the mapping through a switch.
 */
package com.lorvotor.mobile.controls;

/**
 * Which summary a data legend calculates over its series values.
 */
public enum DataLegendSummaryType
{
    AUTOMATIC(0),
    TOTAL(1),
    AVERAGE(2),
    MIN(3),
    MAX(4),
    CUSTOM(5),
    NONE(6);

    private int _value;

    private DataLegendSummaryType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataLegendSummaryType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTOMATIC;
            case 1:
                return TOTAL;
            case 2:
                return AVERAGE;
            case 3:
                return MIN;
            case 4:
                return MAX;
            case 5:
                return CUSTOM;
            case 6:
                return NONE;
            default:
                // Codes outside 0 to 6, such as 7 or -1, come back as null instead of raising an
                // error.
                return null;
        }
    }
}
