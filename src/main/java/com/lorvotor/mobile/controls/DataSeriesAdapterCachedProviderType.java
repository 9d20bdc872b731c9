package com.lorvotor.mobile.controls;

/**
 * DataSeriesAdapterCachedProviderType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum DataSeriesAdapterCachedProviderType
{
    SIMPLE(0),
    FLAT(1),
    AGGREGATED(2);

    private int _value;

    private DataSeriesAdapterCachedProviderType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static DataSeriesAdapterCachedProviderType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return SIMPLE;
            case 1:
                return FLAT;
            case 2:
                return AGGREGATED;
            default:
                return null;
        }
    }
}
