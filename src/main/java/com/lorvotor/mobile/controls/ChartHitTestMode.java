/*
 * Pairs each of five hit-test modes with an integer code, 0 through 4 in declaration order;
 * getValue and valueOf(int) convert between the constant and its code.
 */
package com.lorvotor.mobile.controls;

/**
 * ChartHitTestMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum ChartHitTestMode
{
    AUTO(0),
    COMPUTATIONAL(1),
    COLOR_ENCODED(2),
    MIXED(3),
    MIXED_FAVORING_COMPUTATIONAL(4);

    /**
     * Set once by the constructor; the codes happen to match the ordinals, but every conversion
     * goes through this field, not ordinal().
     */
    private int _value;

    private ChartHitTestMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Codes outside 0..4 return null rather than throwing.
     */
    public static ChartHitTestMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return COMPUTATIONAL;
            case 2:
                return COLOR_ENCODED;
            case 3:
                return MIXED;
            case 4:
                return MIXED_FAVORING_COMPUTATIONAL;
            default:
                return null;
        }
    }
}
