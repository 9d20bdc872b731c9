/*
 * Lists the roles a partial query can play in a group: the main query or one of three totals
 * queries, each tied to a fixed integer code from 0 to 3.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

public enum SsasPartialQueryKind
{
    MAIN(0),
    GRAND_TOTALS(1),
    TOTALS_PER_COLUMN_PER_MEASURE(2),
    TOTALS_PER_ROW_PER_MEASURE(3);

    public static final SsasPartialQueryKind __DEFAULT = MAIN;

    private int _value;

    SsasPartialQueryKind(int value)
        { _value = value; }

    public int getValue()
    {
        return _value;
    }

    /**
     * Overloads the built-in valueOf(String) with a lookup by code; any code outside 0 to 3, such
     * as 7 or -1, yields MAIN instead of an exception.
     */
    public static SsasPartialQueryKind valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return MAIN;
            case 1:
                return GRAND_TOTALS;
            case 2:
                return TOTALS_PER_COLUMN_PER_MEASURE;
            case 3:
                return TOTALS_PER_ROW_PER_MEASURE;
        }
        return __DEFAULT;
    }
}
