/*
 * Lists the callout collision modes, each with a fixed int code; getValue returns the code and
 * valueOf(int) maps 0, 1 or 2 back to its entry and any other number to null.
 */
package com.lorvotor.mobile.controls;

/**
 * How a callout layer places callouts so that they do not collide.
 */
public enum CalloutCollisionMode
{
    AUTO(0),
    GREEDY(1),
    RADIAL_OUTSIDE_END(2);

    private int _value;

    private CalloutCollisionMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static CalloutCollisionMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return GREEDY;
            case 2:
                return RADIAL_OUTSIDE_END;
            default:
                return null;
        }
    }
}
