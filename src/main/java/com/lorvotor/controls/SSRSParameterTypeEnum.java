/*
 * Pairs each parameter type with a fixed number, 0 to 5, that getValue returns and valueOf(int)
 * reads back into the same constant.
 */
package com.lorvotor.controls;

/**
 * The type of a Reporting Services report parameter.
 */
public enum SSRSParameterTypeEnum {
    NONE(0),
    BOOLEAN(1),
    DATETIME(2),
    INTEGER(3),
    FLOAT(4),
    STRING(5);

    private int _value;

    SSRSParameterTypeEnum(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static SSRSParameterTypeEnum valueOf(int value) {
        // This overloads the enum's own valueOf(String), which goes by name: valueOf(5) gives
        // STRING, while valueOf("STRING") matches the constant's name.
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return BOOLEAN;
            case 2:
                return DATETIME;
            case 3:
                return INTEGER;
            case 4:
                return FLOAT;
            case 5:
                return STRING;
            default:
                return null;
        }
    }
}
