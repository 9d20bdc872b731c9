/*
 * Enum of how nulls sort against non-null values in ascending order, each constant carrying a
 * fixed integer code.
 */
package com.lorvotor.reveal.core.sql;

public enum NullSortingBehavior
{
    UNKNOWN(0),

    NULL_IS_SMALLEST_VALUE(1);

    public static final NullSortingBehavior __DEFAULT = UNKNOWN;

    private int _value;
    NullSortingBehavior( int val )
    {
        _value = val;
    }

    public int getValue()
    {
        return _value;
    }


    /**
     * Maps an integer code back to a constant; any unknown code, such as 7 or -1, returns UNKNOWN
     * through __DEFAULT instead of throwing.
     */
    public static NullSortingBehavior valueOf(int n)
    {
        switch(n)
        {
            case 0:
                return UNKNOWN;

            case 1:
                return NULL_IS_SMALLEST_VALUE;
            default:
                return __DEFAULT;
        }
    }
}
