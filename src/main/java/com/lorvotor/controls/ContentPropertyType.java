/*
 * Numbers the properties a content item can show, 0 for OWNER through 4 for FOLDER_TYPE in
 * declaration order; getValue gives the number and valueOf(int) maps it back.
 */
package com.lorvotor.controls;

/**
 * A property shown for a content item.
 */
public enum ContentPropertyType {
    OWNER(0),
    LOCATION_PATH(1),
    CONTENT_LOCATION(2),
    FILE_TYPE(3),
    FOLDER_TYPE(4);

    private int _value;

    ContentPropertyType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ContentPropertyType valueOf(int value) {
        // Goes by number rather than by name: valueOf(3) gives FILE_TYPE and valueOf(5) reaches
        // the default.
        switch (value) {
            case 0:
                return OWNER;
            case 1:
                return LOCATION_PATH;
            case 2:
                return CONTENT_LOCATION;
            case 3:
                return FILE_TYPE;
            case 4:
                return FOLDER_TYPE;
            default:
                return null;
        }
    }
}
