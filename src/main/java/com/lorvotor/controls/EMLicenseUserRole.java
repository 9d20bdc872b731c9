/*
 * Maps the license roles USER, ADMIN and OWNER to the numbers 0, 1 and 2 and back, so getValue and
 * valueOf(int) undo each other for those three numbers.
 */
package com.lorvotor.controls;

/**
 * A user's role in a license.
 */
public enum EMLicenseUserRole {
    USER(0),
    ADMIN(1),
    OWNER(2);

    private int _value;

    EMLicenseUserRole(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static EMLicenseUserRole valueOf(int value) {
        switch (value) {
            case 0:
                return USER;
            case 1:
                return ADMIN;
            case 2:
                return OWNER;
            default:
                return null;
        }
    }
}
