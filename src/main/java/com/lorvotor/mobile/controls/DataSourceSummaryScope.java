package com.lorvotor.mobile.controls;

/**
 * Where a data source calculates its summaries: the root, the groups, both or none.
 */
public enum DataSourceSummaryScope
{
    ROOT(0),
    GROUPS(1),
    BOTH(2),
    NONE(3);

    private int _value;

    private DataSourceSummaryScope(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataSourceSummaryScope valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return ROOT;
            case 1:
                return GROUPS;
            case 2:
                return BOTH;
            case 3:
                return NONE;
            default:
                return null;
        }
    }
}
