package com.lorvotor.controls;

/**
 * The place a pin was made from, as reported to analytics.
 */
public enum GoogleAnalyticsPinPath {
    OVERVIEW(0),
    BOARD(1),
    CHAT(2),
    TASK(3);

    private int _value;

    GoogleAnalyticsPinPath(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static GoogleAnalyticsPinPath valueOf(int value) {
        switch (value) {
            case 0:
                return OVERVIEW;
            case 1:
                return BOARD;
            case 2:
                return CHAT;
            case 3:
                return TASK;
            default:
                return null;
        }
    }
}
