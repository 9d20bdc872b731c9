/*
 * Links each HTTP verb to a fixed number, 0 for GET up to 5 for HEAD; getValue and valueOf(int)
 * convert in each direction.
 */
package com.lorvotor.controls;

/**
 * The HTTP verb a session request is sent with.
 */
public enum SessionHTTPMethod {
    GET(0),
    POST(1),
    PUT(2),
    DELETE(3),
    PATCH(4),
    HEAD(5);

    private int _value;

    SessionHTTPMethod(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static SessionHTTPMethod valueOf(int value) {
        // Distinct from the enum's own valueOf(String): valueOf(4) gives PATCH by number, and
        // valueOf("PATCH") gives it by name.
        switch (value) {
            case 0:
                return GET;
            case 1:
                return POST;
            case 2:
                return PUT;
            case 3:
                return DELETE;
            case 4:
                return PATCH;
            case 5:
                return HEAD;
            default:
                return null;
        }
    }
}
