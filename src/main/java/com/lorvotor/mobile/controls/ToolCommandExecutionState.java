/*
 * Gives each execution state a fixed integer code with getValue, and valueOf(int) maps a code back
 * to its constant.
 */
package com.lorvotor.mobile.controls;

/**
 * The state of the execution of a toolbar command.
 */
public enum ToolCommandExecutionState
{
    PENDING(0),
    COMPLETED(1),
    FAILED(2);

    private int _value;

    private ToolCommandExecutionState(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ToolCommandExecutionState valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return PENDING;
            case 1:
                return COMPLETED;
            case 2:
                return FAILED;
            default:
                // Unknown codes give null, not an exception, so callers must check the result.
                return null;
        }
    }
}
