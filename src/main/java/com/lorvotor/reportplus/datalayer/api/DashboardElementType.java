/*
 * Lists five kinds of dashboard element, each with a fixed code from 0 to 4 that getValue returns.
 * valueOf(int) maps a code back to its constant, and any other code falls back to FIELD; for
 * example, valueOf(7) yields FIELD.
 */
package com.lorvotor.reportplus.datalayer.api;

public enum DashboardElementType
{
    FIELD(0),
    ADDITIONAL_TABLE(1),
    SERVICE_ADDITIONAL_TABLE(2),
    BINDING(3),
    MEASURE_COLUMN(4);
    public static final DashboardElementType __DEFAULT = DashboardElementType.FIELD;

    private int _numVal;

    DashboardElementType(int numVal)
    {
        this._numVal = numVal;
    }

    public int getValue()
    {
        return this._numVal;
    }

    public static DashboardElementType valueOf(int value)
    {
        switch (value)
        {
            case 0: return FIELD;
            case 1: return ADDITIONAL_TABLE;
            case 2: return SERVICE_ADDITIONAL_TABLE;
            case 3: return BINDING;
            case 4: return MEASURE_COLUMN;
            default: return __DEFAULT;
        }
    }
}
