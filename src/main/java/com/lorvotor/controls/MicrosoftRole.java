/*
 * Two roles with fixed codes 0 and 1. valueOf(int) maps a code back and returns null for any other
 * number; it sits alongside the enum's built-in valueOf(String).
 */
package com.lorvotor.controls;

public enum MicrosoftRole
{
    READ(0),
    WRITE(1);
    private int _value;

    private MicrosoftRole(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }
    public static MicrosoftRole valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return READ;
            case 1:
                return WRITE;
        }
        return null;
    }
}
