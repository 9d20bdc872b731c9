/*
 * Selects what ISO8601DateParser.tryParse returns, a Calendar or a type name, and maps each choice
 * to a stable int.
 */
package com.lorvotor.controls;

public enum ISO8601ParseReturnType {
    DATE(0),
    FORMAT(1);

    private int _value;

    ISO8601ParseReturnType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Turns 0 into DATE and 1 into FORMAT, and any other int into null.
     */
    public static ISO8601ParseReturnType valueOf(int value) {
        switch (value) {
            case 0:
                return DATE;
            case 1:
                return FORMAT;
            default:
                break;
        }
        return null;
    }
}
