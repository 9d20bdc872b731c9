/*
 * Pairs each cookie storage mode with a stable int code, and valueOf(int) maps the code back.
 */
package com.lorvotor.controls;

public enum CookieStorageMode
{
    UNDEFINED(0),
    REQUEST(1);

    private int _value;


    private CookieStorageMode(int value)
    {
        this._value = value;
    }


    public int getValue()
    {
        return _value;
    }


    /**
     * Returns null for any code other than 0 or 1, so callers must handle unknown codes.
     */
    public static CookieStorageMode valueOf(int value)
    {
        switch(value)
        {

            case 0:
                return UNDEFINED;
            case 1:
                return REQUEST;
            default:
                return null;

        }
    }
}
