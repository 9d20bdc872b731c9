package com.lorvotor.controls;

/**
 * Enumeration indicating how a Choropleth Map is to be colored.
 */
public enum ChoroplethMapColorType
{
    /**
     * In case of Category Grouping color based on housing the highest value
     */
    HIGHEST(0),

    /**
     * In case of Category Grouping color based on housing the lowest value
     */
    LOWEST(1);

    private int _value;

    ChoroplethMapColorType(int value)
    {
        this._value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Maps the stored numeric code to a color type. It returns null for any code other than 0 or
     * 1.
     */
    public static ChoroplethMapColorType valueOf(int val)
    {
        switch (val)
        {
            case 0:
                return HIGHEST;
            case 1:
                return LOWEST;
            
        }
        return null;
    }
}
