/*
 * Gives each path command kind a stable integer code, and valueOf(int) maps a code back to its
 * constant; for example valueOf(3) returns LINE, whose getValue() is 3.
 */
package com.lorvotor.controls;

/**
 * PathCommandType
 * Enum
 */

public enum PathCommandType {
    MOVE(0),
    CURVE(1),
    END(2),
    LINE(3),
    ARC(4),
    RECT(5),
    CIRCLE(6),
    NONE(7);

    private int _value;

    private PathCommandType(int value) {
        this._value = value;
    }

    public int getValue() {
        return _value;
    }

    public static PathCommandType valueOf(int value) {
        switch(value) {
            case 0:
                return MOVE;
            case 1:
                return CURVE;
            case 2:
                return END;
            case 3:
                return LINE;
            case 4:
                return ARC;
            case 5:
                return RECT;
            case 6:
                return CIRCLE;
            case 7:
                return NONE;
            default:
                // Codes outside 0–7 give null rather than an exception.
                return null;
        }
    }

}
