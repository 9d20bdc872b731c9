package com.lorvotor.controls;

/**
 * How a file was reached: directly, shared, or not at all.
 */
public enum ReportPlusLocationType {
    DIRECT(0),
    SHARED(1),
    NOT_FOUND(2),
    FORBIDDEN(3);

    private int _value;

    ReportPlusLocationType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ReportPlusLocationType valueOf(int value) {
        switch (value) {
            case 0:
                return DIRECT;
            case 1:
                return SHARED;
            case 2:
                return NOT_FOUND;
            case 3:
                return FORBIDDEN;
            default:
                return null;
        }
    }
}
