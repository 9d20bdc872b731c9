/*
 * Gives each platform a fixed integer, 0 to 4, so it can be stored or compared as a number;
 * getValue and valueOf(int) convert both ways.
 */
package com.lorvotor.controls;

/**
 * The platform the app runs on.
 */
public enum PlatformType {
    I_OS(0),
    ANDROID(1),
    MAC(2),
    WPF(3),
    WEB(4);

    private int _value;

    PlatformType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static PlatformType valueOf(int value) {
        // This valueOf(int) overloads the enum's built-in valueOf(String), which looks up by
        // constant name instead of number.
        switch (value) {
            case 0:
                return I_OS;
            case 1:
                return ANDROID;
            case 2:
                return MAC;
            case 3:
                return WPF;
            case 4:
                return WEB;
            default:
                return null;
        }
    }
}
