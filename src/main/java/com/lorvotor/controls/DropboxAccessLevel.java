package com.lorvotor.controls;

/**
 * A member's access level on a shared Dropbox item.
 */
public enum DropboxAccessLevel {
    OWNER(0),
    EDITOR(1),
    VIEWER(2),
    VIEWER_NO_COMMENT(3);

    private int _value;

    DropboxAccessLevel(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static DropboxAccessLevel valueOf(int value) {
        switch (value) {
            case 0:
                return OWNER;
            case 1:
                return EDITOR;
            case 2:
                return VIEWER;
            case 3:
                return VIEWER_NO_COMMENT;
            default:
                return null;
        }
    }
}
