package com.lorvotor.mobile.controls;

/**
 * CollisionGeometryType: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum CollisionGeometryType
{
    BOX(0),
    PIE_SLICE(1);

    private int _value;

    private CollisionGeometryType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static CollisionGeometryType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return BOX;
            case 1:
                return PIE_SLICE;
            default:
                return null;
        }
    }
}
