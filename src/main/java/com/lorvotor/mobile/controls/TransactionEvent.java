/*
 * Gives each transaction event a fixed integer code with getValue, and valueOf(int) maps a code
 * back to its constant.
 */
package com.lorvotor.mobile.controls;

/**
 * The change a transaction service reports to its listeners.
 */
public enum TransactionEvent
{
    ADD(0),
    COMMIT(1),
    UNDO(2),
    REDO(3);

    private int _value;

    private TransactionEvent(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static TransactionEvent valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return ADD;
            case 1:
                return COMMIT;
            case 2:
                return UNDO;
            case 3:
                return REDO;
            default:
                // Codes outside 0 to 3 give null, so callers must check the result.
                return null;
        }
    }
}
