/*
 * Gives each search capability a fixed number, 0 to 5, that getValue reports and valueOf(int) maps
 * back, so a capability stored as a number returns as the same constant.
 */
package com.lorvotor.controls;

/**
 * The kinds of search a cloud file provider supports.
 */
public enum SearchCapabilities {
    SEARCH_BY_TEXT(0),
    SEARCH_BY_EMPTY_TEXT(1),
    SEARCH_BY_AUTHOR(2),
    SEARCH_BY_FILE_EXTENSIONS(3),
    SEARCH_BY_MIME_TYPES(4),
    SEARCH_BY_MODIFIED_DATE_TIME(5);

    /**
     * Each constant's number equals its declaration position today, but since it is written out,
     * inserting a constant in the middle leaves existing numbers unchanged.
     */
    private int _value;

    SearchCapabilities(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static SearchCapabilities valueOf(int value) {
        // For example, 3 gives SEARCH_BY_FILE_EXTENSIONS and 6 gives null.
        switch (value) {
            case 0:
                return SEARCH_BY_TEXT;
            case 1:
                return SEARCH_BY_EMPTY_TEXT;
            case 2:
                return SEARCH_BY_AUTHOR;
            case 3:
                return SEARCH_BY_FILE_EXTENSIONS;
            case 4:
                return SEARCH_BY_MIME_TYPES;
            case 5:
                return SEARCH_BY_MODIFIED_DATE_TIME;
            default:
                return null;
        }
    }
}
