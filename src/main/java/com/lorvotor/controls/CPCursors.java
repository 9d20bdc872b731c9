/*
 * Lists the pointer cursors with integer codes 0 to 6; valueOf(int) maps a code back and, unlike
 * the lookups that return null, falls back to a default.
 */
package com.lorvotor.controls;

/**
 * The pointer cursors a view can ask for.
 */
public enum CPCursors {
    DEFAULT(0),
    CLICKABLE(1),
    TEXT(2),
    GRAB(3),
    GRABBING(4),
    RESIZE_LEFT_RIGHT(5),
    RESIZE_TOP_BOTTOM(6);

    /**
     * Alias of DEFAULT used as the fallback, so valueOf(int) never returns null; valueOf(7) or
     * valueOf(-1) both give DEFAULT.
     */
    public static final CPCursors __DEFAULT = DEFAULT;

    private int _value;

    CPCursors(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives __DEFAULT.
     */
    public static CPCursors valueOf(int value) {
        switch (value) {
            case 0:
                return DEFAULT;
            case 1:
                return CLICKABLE;
            case 2:
                return TEXT;
            case 3:
                return GRAB;
            case 4:
                return GRABBING;
            case 5:
                return RESIZE_LEFT_RIGHT;
            case 6:
                return RESIZE_TOP_BOTTOM;
            default:
                return __DEFAULT;
        }
    }
}
