/*
 * Defines three request priorities whose codes rise with the priority: LOW is 0, NORMAL is 1 and
 * HIGH is 2. valueOf(int) converts a code back to its constant.
 */
package com.lorvotor.mobile.controls;

/**
 * The priority of a page request of a virtual data source.
 */
public enum DataSourcePageRequestPriority
{
    LOW(0),
    NORMAL(1),
    HIGH(2);

    private int _value;

    private DataSourcePageRequestPriority(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataSourcePageRequestPriority valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return LOW;
            case 1:
                return NORMAL;
            case 2:
                return HIGH;
            default:
                // Codes other than 0, 1 or 2 map to null, not to an exception.
                return null;
        }
    }
}
