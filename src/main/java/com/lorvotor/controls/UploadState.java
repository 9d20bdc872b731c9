/*
 * Numbers the five upload states 0 to 4 in declaration order; getValue and valueOf(int) convert
 * between constant and number.
 */
package com.lorvotor.controls;

/**
 * The state of a file upload.
 */
public enum UploadState {
    STARTED(0),
    UPLOADING(1),
    UPLOADED(2),
    CANCELLED(3),
    ERROR(4);

    private int _value;

    UploadState(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static UploadState valueOf(int value) {
        // For example, 3 gives CANCELLED and 5 gives null.
        switch (value) {
            case 0:
                return STARTED;
            case 1:
                return UPLOADING;
            case 2:
                return UPLOADED;
            case 3:
                return CANCELLED;
            case 4:
                return ERROR;
            default:
                return null;
        }
    }
}
