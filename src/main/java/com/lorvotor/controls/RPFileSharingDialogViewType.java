/*
 * Numbers the pages of the file sharing dialog 0 to 4; getValue turns a page into its number and
 * valueOf(int) turns it back, null when unknown.
 */
package com.lorvotor.controls;

/**
 * The page the file sharing dialog shows.
 */
public enum RPFileSharingDialogViewType {
    GRANT_ACCESS(0),
    GRANT_ACCESS_CATALOG(1),
    FIX_ACCESS(2),
    ACCESS_NOT_FIXED(3),
    GRANT_FAILED(4);

    private int _value;

    RPFileSharingDialogViewType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RPFileSharingDialogViewType valueOf(int value) {
        // The switch must list every constructor number, or a new page would come back from
        // valueOf as null.
        switch (value) {
            case 0:
                return GRANT_ACCESS;
            case 1:
                return GRANT_ACCESS_CATALOG;
            case 2:
                return FIX_ACCESS;
            case 3:
                return ACCESS_NOT_FIXED;
            case 4:
                return GRANT_FAILED;
            default:
                return null;
        }
    }
}
