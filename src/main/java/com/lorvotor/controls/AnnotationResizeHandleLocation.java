/*
 * Resize handle positions, each with a fixed integer code that runs clockwise from LEFT. NONE
 * means no handle was hit.
 */
package com.lorvotor.controls;

enum AnnotationResizeHandleLocation {
    LEFT(0),
    TOP_LEFT(1),
    TOP(2),
    TOP_RIGHT(3),
    RIGHT(4),
    BOTTOM_RIGHT(5),
    BOTTOM(6),
    BOTTOM_LEFT(7),

    NONE(8);

    private int _value;

    private AnnotationResizeHandleLocation(int value) {
        this._value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Maps a code back to its constant. Any value outside 0 to 8 returns null rather than
     * throwing.
     */
    public static AnnotationResizeHandleLocation valueOf(int value) {
        switch (value) {
            case 0:
                return LEFT;
            case 1:
                return TOP_LEFT;
            case 2:
                return TOP;
            case 3:
                return TOP_RIGHT;
            case 4:
                return RIGHT;
            case 5:
                return BOTTOM_RIGHT;
            case 6:
                return BOTTOM;
            case 7:
                return BOTTOM_LEFT;
            case 8:
                return NONE;
            default:
                return null;
        }
    }
}
