/*
 * Numbers the purposes the repository browser can be opened for, 0 to 3, with getValue and
 * valueOf(int) converting between mode and number.
 */
package com.lorvotor.controls;

/**
 * What the repository browser was opened for.
 */
public enum RPRepoViewMode {
    VIEW(0),
    SELECT(1),
    SAVE(2),
    COPY_MOVE(3);

    private int _value;

    RPRepoViewMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RPRepoViewMode valueOf(int value) {
        switch (value) {
            case 0:
                return VIEW;
            case 1:
                return SELECT;
            case 2:
                return SAVE;
            case 3:
                return COPY_MOVE;
            // An unknown number, such as 4, gives null rather than any default mode.
            default:
                return null;
        }
    }
}
