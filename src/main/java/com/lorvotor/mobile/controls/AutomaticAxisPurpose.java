/*
 * Purposes an automatic axis request can have, each with a fixed integer code; valueOf maps a code
 * back and returns null for any code other than 0 or 1.
 */
package com.lorvotor.mobile.controls;

enum AutomaticAxisPurpose
{
    CUSTOM_AXIS(0),
    COMPANION_AXIS(1);

    private int _value;

    AutomaticAxisPurpose(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static AutomaticAxisPurpose valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return CUSTOM_AXIS;
            case 1:
                return COMPANION_AXIS;
            default:
                return null;
        }
    }
}
