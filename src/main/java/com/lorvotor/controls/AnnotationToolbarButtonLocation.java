/*
 * Places an annotation toolbar button in the shape or action group and on its left or right side,
 * with integer codes 0 to 3 that valueOf(int) maps back.
 */
package com.lorvotor.controls;

/**
 * The group and side of an annotation toolbar button.
 */
public enum AnnotationToolbarButtonLocation {
    SHAPE_LEFT(0),
    SHAPE_RIGHT(1),
    ACTION_LEFT(2),
    ACTION_RIGHT(3);

    private int _value;

    AnnotationToolbarButtonLocation(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static AnnotationToolbarButtonLocation valueOf(int value) {
        // For example valueOf(2) gives ACTION_LEFT; a negative code gives null.
        switch (value) {
            case 0:
                return SHAPE_LEFT;
            case 1:
                return SHAPE_RIGHT;
            case 2:
                return ACTION_LEFT;
            case 3:
                return ACTION_RIGHT;
            default:
                return null;
        }
    }
}
