/*
 * Two collision modes, each carrying an int code. valueOf(int) maps 0 and 1 back to their
 * constants.
 */
package com.lorvotor.mobile.controls;

enum ValueCollisionMode
{
    VALUE(0),
    RANGE(1);


    private ValueCollisionMode(int value)
    {
        this._value = value;
    }

    private int _value = 0;
    public int getValue()
    { return _value; }

    public static ValueCollisionMode valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return VALUE;
            case 1:
                return RANGE;
        }
        // Any code other than 0 or 1 returns null, so callers must check the result.
        return null;
    }
}
