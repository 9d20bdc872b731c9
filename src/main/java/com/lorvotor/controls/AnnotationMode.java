/*
 * Lists the annotation tools, each paired with an integer code; getValue gives a tool's code and
 * valueOf(int) turns a code from 0 to 5 back into the tool.
 */
package com.lorvotor.controls;

/**
 * The annotation tool in use.
 */
public enum AnnotationMode {
    FREE_FORM_PEN(0),
    LINE(1),
    ARROW(2),
    RECTANGLE(3),
    CIRCLE(4),
    LABEL(5);

    private int _value;

    AnnotationMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static AnnotationMode valueOf(int value) {
        // Codes follow declaration order, so valueOf(3) gives RECTANGLE and valueOf(6) gives null.
        switch (value) {
            case 0:
                return FREE_FORM_PEN;
            case 1:
                return LINE;
            case 2:
                return ARROW;
            case 3:
                return RECTANGLE;
            case 4:
                return CIRCLE;
            case 5:
                return LABEL;
            default:
                return null;
        }
    }
}
