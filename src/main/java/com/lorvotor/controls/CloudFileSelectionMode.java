package com.lorvotor.controls;

/**
 * Whether cloud files can be selected.
 */
public enum CloudFileSelectionMode {
    NEVER(0),
    ALWAYS(1);

    private int _value;

    CloudFileSelectionMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CloudFileSelectionMode valueOf(int value) {
        switch (value) {
            case 0:
                return NEVER;
            case 1:
                return ALWAYS;
            default:
                return null;
        }
    }
}
