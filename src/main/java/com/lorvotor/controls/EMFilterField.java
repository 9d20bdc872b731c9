package com.lorvotor.controls;

/**
 * The part of an advanced filter row being edited.
 */
public enum EMFilterField {
    FIELD_TYPE(0),
    OPERATOR(1),
    VALUE(2),
    LOGICAL_OPERATOR(3);

    private int _value;

    EMFilterField(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static EMFilterField valueOf(int value) {
        switch (value) {
            case 0:
                return FIELD_TYPE;
            case 1:
                return OPERATOR;
            case 2:
                return VALUE;
            case 3:
                return LOGICAL_OPERATOR;
            default:
                return null;
        }
    }
}
