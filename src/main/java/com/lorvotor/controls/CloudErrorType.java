package com.lorvotor.controls;

/**
 * The kind of a cloud error, for the errors that need the user to act.
 */
public enum CloudErrorType {
    NO_TYPE(0),
    NEEDS_OAUTHORIZE(1),
    NEEDS_PERMISSION(2),
    IGREFRESH_TOKEN(3);

    private int _value;

    CloudErrorType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CloudErrorType valueOf(int value) {
        switch (value) {
            case 0:
                return NO_TYPE;
            case 1:
                return NEEDS_OAUTHORIZE;
            case 2:
                return NEEDS_PERMISSION;
            case 3:
                return IGREFRESH_TOKEN;
            default:
                return null;
        }
    }
}
