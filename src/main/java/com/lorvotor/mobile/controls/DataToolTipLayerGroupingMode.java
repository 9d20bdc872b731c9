package com.lorvotor.mobile.controls;

/**
 * Whether a data tooltip layer shows one tooltip for all series or one per series.
 */
public enum DataToolTipLayerGroupingMode
{
    AUTO(0),
    GROUPED(1),
    INDIVIDUAL(2);

    private int _value;

    private DataToolTipLayerGroupingMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataToolTipLayerGroupingMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return GROUPED;
            case 2:
                return INDIVIDUAL;
            default:
                return null;
        }
    }
}
