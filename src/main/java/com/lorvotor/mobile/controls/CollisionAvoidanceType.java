package com.lorvotor.mobile.controls;

/**
 * CollisionAvoidanceType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum CollisionAvoidanceType
{
    NONE(0);

    private int _value;

    private CollisionAvoidanceType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static CollisionAvoidanceType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return NONE;
            default:
                return null;
        }
    }
}
