/*
 * Numbers the stages of pinning a file, 0 to 4, so a stage can be stored or passed as an integer;
 * valueOf(int) maps the number back.
 */
package com.lorvotor.controls;

/**
 * The state of pinning a file.
 */
public enum PinFileState {
    PINNING(0),
    UPLOADING(1),
    PINNED(2),
    CANCELLED(3),
    ERROR(4);

    private int _value;

    PinFileState(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static PinFileState valueOf(int value) {
        switch (value) {
            case 0:
                return PINNING;
            case 1:
                return UPLOADING;
            case 2:
                return PINNED;
            case 3:
                return CANCELLED;
            case 4:
                return ERROR;
            // Any number past 4 or below 0, such as 7, gives null rather than throwing.
            default:
                return null;
        }
    }
}
