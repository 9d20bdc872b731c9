package com.lorvotor.mobile.controls;

/**
 * Which side keeps a value when the joined rows of a flat data provider share a property name.
 */
public enum FlatDataProviderJoinCollisionType
{
    AUTO(0),
    PREFER_LEFT(1),
    PREFER_RIGHT(2),
    LEFT_ONLY(3),
    RIGHT_ONLY(4);

    private int _value;

    private FlatDataProviderJoinCollisionType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static FlatDataProviderJoinCollisionType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return AUTO;
            case 1:
                return PREFER_LEFT;
            case 2:
                return PREFER_RIGHT;
            case 3:
                return LEFT_ONLY;
            case 4:
                return RIGHT_ONLY;
            default:
                return null;
        }
    }
}
