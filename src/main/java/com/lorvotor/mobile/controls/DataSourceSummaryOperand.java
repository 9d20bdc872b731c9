/*
 * Defines six summary operations with int codes 0 to 5 in declaration order; getValue exposes the
 * code and valueOf(int) finds the constant through a switch.
 */
package com.lorvotor.mobile.controls;

/**
 * The operation a data source summary applies to its values.
 */
public enum DataSourceSummaryOperand
{
    SUM(0),
    AVERAGE(1),
    MIN(2),
    MAX(3),
    COUNT(4),
    CUSTOM(5);

    private int _value;

    private DataSourceSummaryOperand(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataSourceSummaryOperand valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return SUM;
            case 1:
                return AVERAGE;
            case 2:
                return MIN;
            case 3:
                return MAX;
            case 4:
                return COUNT;
            case 5:
                return CUSTOM;
            default:
                // Unknown codes, for example 6, give null, so a caller converting stored codes
                // must handle a missing operand.
                return null;
        }
    }
}
