package com.lorvotor.mobile.controls;

/**
 * Specifies constants which define which legend items are to be displayed in a legend.
 */
enum StandardLegendItems
{
    /**
     * Indicates that the default set of legend items should be displayed.
     */
    DEFAULT(0),

    /**
     * Indicates that discrete legend items should be displayed.
     */
    DISCRETE(1);

    private int _value;

    StandardLegendItems(int value)
    {
        this._value = value;
    }

    public int getValue()
    {
        return this._value;
    }

    /**
     * Maps a stored integer back to a constant. Any value other than 0 or 1 yields null, which
     * callers must handle.
     */
    public static StandardLegendItems valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return StandardLegendItems.DEFAULT;
            case 1:
                return StandardLegendItems.DISCRETE;
            default:
                return null;
        }
    }
}
