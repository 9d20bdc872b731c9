package com.lorvotor.controls;

/**
 * The lowest level of messages that are logged.
 */
public enum LogLevel {
    DEBUG(0),
    INFO(1),
    WARN(2),
    ERROR(3);

    private int _value;

    LogLevel(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static LogLevel valueOf(int value) {
        switch (value) {
            case 0:
                return DEBUG;
            case 1:
                return INFO;
            case 2:
                return WARN;
            case 3:
                return ERROR;
            default:
                return null;
        }
    }
}
