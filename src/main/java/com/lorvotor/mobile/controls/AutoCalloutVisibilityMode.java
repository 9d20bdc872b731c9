/*
 * Gives the two callout visibility modes integer codes, AUTO 0 and DEDICATED_LANES 1; valueOf maps
 * them back and returns null for any other code.
 */
package com.lorvotor.mobile.controls;

/**
 * Which automatic callouts a callout layer shows.
 */
public enum AutoCalloutVisibilityMode
{
    AUTO(0),
    DEDICATED_LANES(1);

    private int _value;

    private AutoCalloutVisibilityMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static AutoCalloutVisibilityMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return DEDICATED_LANES;
            default:
                return null;
        }
    }
}
