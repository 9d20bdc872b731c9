/*
 * Maps integer codes to property lookup modes and back; only one mode, code 0, exists.
 */
package com.lorvotor.mobile.controls;

enum GetPropertyMode
{
    TRADITIONAL_REFLECTION(0);
    private int _value;

    GetPropertyMode(int val)
    {
        _value = val;
    }

    public int getValue()
    {
        return _value;
    }

    public static GetPropertyMode valueOf(int val)
    {
        switch(val)
        {
            case 0:
            {
                return TRADITIONAL_REFLECTION;
            }
        }
        // Any code other than 0 returns null rather than throwing, so callers must check the
        // result.
        return null;
    }
}
