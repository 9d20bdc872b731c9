/*
 * Gives each kind of change a fixed integer code with getValue, and valueOf(int) maps a code back
 * to its constant.
 */
package com.lorvotor.mobile.controls;

/**
 * The kind of change a transaction records.
 */
public enum TransactionType
{
    ADD(0),
    DEL(1),
    UPDATE(2);

    private int _value;

    private TransactionType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static TransactionType valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return ADD;
            case 1:
                return DEL;
            case 2:
                return UPDATE;
            default:
                // Codes outside 0 to 2 give null.
                return null;
        }
    }
}
