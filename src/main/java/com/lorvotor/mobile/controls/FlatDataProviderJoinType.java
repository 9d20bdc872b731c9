/*
 * Names the three join kinds by codes 0 to 2. valueOf(int) turns a code back into its constant and
 * gives null for any other number, so callers must check the result.
 */
package com.lorvotor.mobile.controls;

/**
 * How a flat data provider joins its two sides.
 */
public enum FlatDataProviderJoinType
{
    JOIN(0),
    LEFT(1),
    RIGHT(2);

    private int _value;

    private FlatDataProviderJoinType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static FlatDataProviderJoinType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return JOIN;
            case 1:
                return LEFT;
            case 2:
                return RIGHT;
            default:
                return null;
        }
    }
}
