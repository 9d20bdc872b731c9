package com.lorvotor.controls;

/**
 * The state of a drag on a gantt bar.
 */
public enum GanttBarDragState {
    STARTED(0),
    IN_PROGRESS(1),
    ENDED(2),
    CANCELLED(3);

    private int _value;

    GanttBarDragState(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static GanttBarDragState valueOf(int value) {
        switch (value) {
            case 0:
                return STARTED;
            case 1:
                return IN_PROGRESS;
            case 2:
                return ENDED;
            case 3:
                return CANCELLED;
            default:
                return null;
        }
    }
}
