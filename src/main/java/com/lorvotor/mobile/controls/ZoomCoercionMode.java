package com.lorvotor.mobile.controls;

/**
 * How a new window rectangle is coerced into the valid range after a zoom interaction.
 */
public enum ZoomCoercionMode
{
    AUTO(0),
    AXIS_CONSTRAINED(1);

    private int _value;

    private ZoomCoercionMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ZoomCoercionMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return AXIS_CONSTRAINED;
            default:
                return null;
        }
    }
}
