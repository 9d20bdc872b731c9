package com.lorvotor.controls;

/**
 * The kind of files a pin holds.
 */
public enum EMPinFileType {
    DASHBOARDS(0),
    CONTENT(1);

    private int _value;

    EMPinFileType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static EMPinFileType valueOf(int value) {
        switch (value) {
            case 0:
                return DASHBOARDS;
            case 1:
                return CONTENT;
            default:
                return null;
        }
    }
}
