/*
 * Numbers the rich-text paragraph styles from 0 to 4 in declaration order; getValue gives a
 * style's number and valueOf(int) reads it back.
 */
package com.lorvotor.controls;

/**
 * The style of a rich-text paragraph.
 */
public enum ParagraphStyle {
    PARAGRAPH(0),
    HEADING1(1),
    HEADING2(2),
    HEADING3(3),
    MONOSPACED(4);

    private int _value;

    ParagraphStyle(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static ParagraphStyle valueOf(int value) {
        // Each case matches a constructor number; a number outside 0 to 4 falls to default and
        // yields null, so callers must handle it.
        switch (value) {
            case 0:
                return PARAGRAPH;
            case 1:
                return HEADING1;
            case 2:
                return HEADING2;
            case 3:
                return HEADING3;
            case 4:
                return MONOSPACED;
            default:
                return null;
        }
    }
}
