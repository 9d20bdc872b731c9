package com.lorvotor.controls;

/**
 * The properties of a gantt bar item whose change is tracked. Each is one bit of the item's flags.
 */
public enum GanttBarItemProperty {
    BAR_TEXT(1),
    LEFT_TEXT(2),
    RIGHT_TEXT(4),
    TOP_TEXT(8),
    BOTTOM_TEXT(16),
    INSIDE_TEXT(32),
    OUT_OF_VIEW_PREDECESSORS(64),
    OUT_OF_VIEW_SUCCESSORS(128);

    private int _value;

    GanttBarItemProperty(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static GanttBarItemProperty valueOf(int value) {
        switch (value) {
            case 1:
                return BAR_TEXT;
            case 2:
                return LEFT_TEXT;
            case 4:
                return RIGHT_TEXT;
            case 8:
                return TOP_TEXT;
            case 16:
                return BOTTOM_TEXT;
            case 32:
                return INSIDE_TEXT;
            case 64:
                return OUT_OF_VIEW_PREDECESSORS;
            case 128:
                return OUT_OF_VIEW_SUCCESSORS;
            default:
                return null;
        }
    }
}
