/*
 * Lists the kinds of pivot edit that an RPEditorPivotInstructions can carry, each with a fixed
 * integer code from 0 to 7.
 */
package com.lorvotor.controls;

public enum RPEditorPivotInstructionType
{
    ADD(0),
    INSERT(1),
    REMOVE(2),
    MOVE(3),
    ADD_FILTER(4),
    REMOVE_FILTER(5),
    ADD_SUMMARIZATION_FILTER(6),
    REMOVE_SUMMARIZATION_FILTER(7);

    public int getValue()
    {
        return this._value;
    }

    /**
     * Maps a code back to its constant. Any value outside 0 to 7 gives null instead of throwing,
     * unlike the built-in valueOf(String) that this method overloads.
     */
    public static RPEditorPivotInstructionType valueOf(int value)
    {
        int val = value;
        RPEditorPivotInstructionType type;

        switch(val)
        {
            case 0:
                type = ADD;
                break;
            case 1:
                type = INSERT;
                break;
            case 2:
                type = REMOVE;
                break;
            case 3:
                type = MOVE;
                break;
            case 4:
                type = ADD_FILTER;
                break;
            case 5:
                type = REMOVE_FILTER;
                break;
            case 6:
                type = ADD_SUMMARIZATION_FILTER;
                break;
            case 7:
                type = REMOVE_SUMMARIZATION_FILTER;
                break;
            default:
                type = null;
        }
        return type;
    }

    private int _value;

    RPEditorPivotInstructionType(int value)
    {
        this._value = value;
    }
}
