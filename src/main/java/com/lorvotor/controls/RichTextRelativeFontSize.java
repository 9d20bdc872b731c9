package com.lorvotor.controls;

/**
 * A rich-text font size relative to the base size.
 */
public enum RichTextRelativeFontSize {
    SMALL(0),
    MEDIUM(1),
    LARGE(2);

    private int _value;

    RichTextRelativeFontSize(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static RichTextRelativeFontSize valueOf(int value) {
        switch (value) {
            case 0:
                return SMALL;
            case 1:
                return MEDIUM;
            case 2:
                return LARGE;
            default:
                return null;
        }
    }
}
