/*
 * Watermark kinds with stable integer codes. valueOf(int) maps 0, 1 and 2 back to constants and
 * returns __DEFAULT, which is NONE, for any other code, so 7 gives NONE.
 */
package com.lorvotor.controls;

public enum DashboardWatermarkType
{
    NONE(0),
    TRIAL(1),
    GRACE_PERIOD(2);

    DashboardWatermarkType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DashboardWatermarkType valueOf(int value)
    {
        switch (value)
        {
            case 0: return NONE;
            case 1: return TRIAL;
            case 2: return GRACE_PERIOD;
            default: return __DEFAULT;
        } // switch
    }

    public static final DashboardWatermarkType __DEFAULT = NONE;

    private int _value;
}
