package com.lorvotor.controls;

/**
 * Whether a grid cell shows a check box, and which part of the cell toggles it.
 */
public enum CPGridViewCheckBoxEditMode {
    NONE(0),
    READ_ONLY(1),
    CHECK_BOX_HIT_AREA(2),
    ENTIRE_CELL_IS_HIT_AREA(3);

    private int _value;

    CPGridViewCheckBoxEditMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPGridViewCheckBoxEditMode valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return READ_ONLY;
            case 2:
                return CHECK_BOX_HIT_AREA;
            case 3:
                return ENTIRE_CELL_IS_HIT_AREA;
            default:
                return null;
        }
    }
}
