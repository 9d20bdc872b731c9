/*
 * Names the steps of an initialization, each tied to a fixed int that getValue returns, and
 * valueOf(int) turns the int back into the constant.
 */
package com.lorvotor.controls;

/**
 * The state of an initialization.
 */
public enum InitializationState {
    UNINITIALIZED(0),
    INITIALIZING(1),
    INITIALIZED(2),
    ERRORED(3);

    private int _value;

    InitializationState(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static InitializationState valueOf(int value) {
        // The numbers follow declared order, so 2 gives INITIALIZED, while -1 or 4 reach default.
        switch (value) {
            case 0:
                return UNINITIALIZED;
            case 1:
                return INITIALIZING;
            case 2:
                return INITIALIZED;
            case 3:
                return ERRORED;
            default:
                return null;
        }
    }
}
