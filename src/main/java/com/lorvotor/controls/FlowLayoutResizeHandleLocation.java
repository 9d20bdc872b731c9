package com.lorvotor.controls;

/**
 * The resize handle of a flow layout item being dragged.
 */
public enum FlowLayoutResizeHandleLocation {
    NONE(0),
    RIGHT(1),
    BOTTOM(2),
    BOTTOM_RIGHT(3);

    private int _value;

    FlowLayoutResizeHandleLocation(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static FlowLayoutResizeHandleLocation valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return RIGHT;
            case 2:
                return BOTTOM;
            case 3:
                return BOTTOM_RIGHT;
            default:
                return null;
        }
    }
}
