package com.lorvotor.controls;

/**
 * The kind of a row in the cloud storage list.
 */
public enum EMCloudStorageDisplayType {
    HEADER(0),
    PROVIDER(1),
    FILE(2);

    private int _value;

    EMCloudStorageDisplayType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static EMCloudStorageDisplayType valueOf(int value) {
        switch (value) {
            case 0:
                return HEADER;
            case 1:
                return PROVIDER;
            case 2:
                return FILE;
            default:
                return null;
        }
    }
}
