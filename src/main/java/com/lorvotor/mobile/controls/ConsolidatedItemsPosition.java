/*
 * Gives five consolidation positions an integer code each, 0 to 4, and converts both ways through
 * getValue and valueOf(int); this int overload sits beside the enum's built-in valueOf(String).
 */
package com.lorvotor.mobile.controls;

/**
 * ConsolidatedItemsPosition: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum ConsolidatedItemsPosition
{
    MINIMUM(0),
    MAXIMUM(1),
    MEDIAN(2),
    RELATIVE_MAXIMUM(3),
    RELATIVE_MINIMUM(4);

    private int _value;

    private ConsolidatedItemsPosition(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Unknown codes, such as 5 or -1, yield null, so a caller that switches on or dereferences the
     * result must handle null first.
     */
    public static ConsolidatedItemsPosition valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return MINIMUM;
            case 1:
                return MAXIMUM;
            case 2:
                return MEDIAN;
            case 3:
                return RELATIVE_MAXIMUM;
            case 4:
                return RELATIVE_MINIMUM;
            default:
                return null;
        }
    }
}
