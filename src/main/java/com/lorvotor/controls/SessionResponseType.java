package com.lorvotor.controls;

/**
 * How the body of a session response is read and handed to the request.
 */
public enum SessionResponseType {
    STRING(0),
    JSON(1),
    XML(2),
    DATA(3),
    STREAM(4),
    JSON_STREAMING(5);

    private int _value;

    SessionResponseType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static SessionResponseType valueOf(int value) {
        switch (value) {
            case 0:
                return STRING;
            case 1:
                return JSON;
            case 2:
                return XML;
            case 3:
                return DATA;
            case 4:
                return STREAM;
            case 5:
                return JSON_STREAMING;
            default:
                return null;
        }
    }
}
