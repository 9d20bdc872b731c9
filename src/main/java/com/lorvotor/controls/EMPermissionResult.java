package com.lorvotor.controls;

/**
 * The outcome of a permission check; UNKNOWN while it was not made.
 */
public enum EMPermissionResult {
    UNKNOWN(0),
    HAS_PERMISSION(1),
    NO_PERMISSION(2);

    private int _value;

    EMPermissionResult(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static EMPermissionResult valueOf(int value) {
        switch (value) {
            case 0:
                return UNKNOWN;
            case 1:
                return HAS_PERMISSION;
            case 2:
                return NO_PERMISSION;
            default:
                return null;
        }
    }
}
