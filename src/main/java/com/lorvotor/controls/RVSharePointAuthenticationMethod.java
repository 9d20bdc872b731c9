/*
 * Numbers the SharePoint sign-in methods 0 to 3; getValue gives a method's number and valueOf(int)
 * maps a stored number back to the method.
 */
package com.lorvotor.controls;

/**
 * How a SharePoint site is signed in to.
 */
public enum RVSharePointAuthenticationMethod {
    WINDOWS(0),
    FORM(1),
    OFFICE365(2),
    WEB_LOGIN(3);

    private int _value;

    RVSharePointAuthenticationMethod(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RVSharePointAuthenticationMethod valueOf(int value) {
        switch (value) {
            case 0:
                return WINDOWS;
            case 1:
                return FORM;
            case 2:
                return OFFICE365;
            case 3:
                return WEB_LOGIN;
            // A number outside 0 to 3 gives null, so a caller must handle a missing method.
            default:
                return null;
        }
    }
}
