package com.lorvotor.mobile.controls;

/**
 * Each constant carries an integer value that valueOf(int) maps back.
 */
public enum HighlightingMode {

    CLOSEST(0),
    /**
     * The value that indicates highlighting of the item directly under the pointer.
     */
    DIRECTLY_OVER(1);

    private HighlightingMode(int value) {
        _value = value;
    }

    private int _value;

    public int getValue() {
        return _value;
    }

    /**
     * Values other than 0 and 1 return null rather than throwing.
     */
    public static HighlightingMode valueOf(int value) {
        switch (value) {
            case 0:
                return CLOSEST;
            case 1:
                return DIRECTLY_OVER;
            default:
                return null;
        }
    }
}
