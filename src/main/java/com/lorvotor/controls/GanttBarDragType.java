/*
 * Lists the kinds of drag on a gantt bar, each tied to a fixed int that getValue returns, and
 * valueOf(int) maps the int back to its constant.
 */
package com.lorvotor.controls;

/**
 * What a drag on a gantt bar does.
 */
public enum GanttBarDragType {
    MOVE_BAR(0),
    RESIZE_START(1),
    RESIZE_END(2),
    ADD_START_DEPENDENCY(3),
    ADD_FINISH_DEPENDENCY(4);

    private int _value;

    GanttBarDragType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static GanttBarDragType valueOf(int value) {
        // Overloads the built-in valueOf(String); the numbers run 0 to 4 in declared order, so 3
        // gives ADD_START_DEPENDENCY and 5 falls to default.
        switch (value) {
            case 0:
                return MOVE_BAR;
            case 1:
                return RESIZE_START;
            case 2:
                return RESIZE_END;
            case 3:
                return ADD_START_DEPENDENCY;
            case 4:
                return ADD_FINISH_DEPENDENCY;
            default:
                return null;
        }
    }
}
