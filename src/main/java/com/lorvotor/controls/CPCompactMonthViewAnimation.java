/*
 * Lists the states of a compact month view's month-change animation: idle, moving to the next or
 * previous month, and INITIALIZE_FOR_NEXT_MONTH and INITIALIZE_FOR_PREVIOUS_MONTH, with integer
 * codes 0 to 4.
 */
package com.lorvotor.controls;

/**
 * The month change a compact month view is animating.
 */
public enum CPCompactMonthViewAnimation {
    NOT_ANIMATING(0),
    NEXT_MONTH(1),
    PREVIOUS_MONTH(2),
    INITIALIZE_FOR_NEXT_MONTH(3),
    INITIALIZE_FOR_PREVIOUS_MONTH(4);

    private int _value;

    CPCompactMonthViewAnimation(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPCompactMonthViewAnimation valueOf(int value) {
        // Codes follow declaration order, so valueOf(0) gives NOT_ANIMATING; callers must handle
        // null for 5 or above.
        switch (value) {
            case 0:
                return NOT_ANIMATING;
            case 1:
                return NEXT_MONTH;
            case 2:
                return PREVIOUS_MONTH;
            case 3:
                return INITIALIZE_FOR_NEXT_MONTH;
            case 4:
                return INITIALIZE_FOR_PREVIOUS_MONTH;
            default:
                return null;
        }
    }
}
