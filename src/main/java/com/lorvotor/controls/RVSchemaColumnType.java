package com.lorvotor.controls;

/**
 * The data type of a column of an in-memory data schema.
 */
public enum RVSchemaColumnType {
    TEXT(0),
    NUMBER(1),
    DATE(2),
    DATE_TIME(3),
    TIME(4);

    private int _value;

    RVSchemaColumnType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RVSchemaColumnType valueOf(int value) {
        switch (value) {
            case 0:
                return TEXT;
            case 1:
                return NUMBER;
            case 2:
                return DATE;
            case 3:
                return DATE_TIME;
            case 4:
                return TIME;
            default:
                return null;
        }
    }
}
