/*
 * Lists which totals a pivot shows: none, only a totals row, only total columns, or all of them,
 * each tied to a fixed integer code from 0 to 3.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

public enum SsasPivotTotalsType
{
    NO_TOTALS(0),
    JUST_TOTALS_ROW(1),
    JUST_TOTAL_COLUMNS(2),
    ALL_TOTALS(3);

    public static final SsasPivotTotalsType __DEFAULT = NO_TOTALS;

    private int _value;

    SsasPivotTotalsType(int value)
        { _value = value; }

    public int getValue()
    {
        return _value;
    }

    /**
     * Maps a code back to its constant; an unknown code such as 4 falls back to NO_TOTALS instead
     * of throwing.
     */
    public static SsasPivotTotalsType valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return NO_TOTALS;
            case 1:
                return JUST_TOTALS_ROW;
            case 2:
                return JUST_TOTAL_COLUMNS;
            case 3:
                return ALL_TOTALS;
        }
        return __DEFAULT;
    }
}
