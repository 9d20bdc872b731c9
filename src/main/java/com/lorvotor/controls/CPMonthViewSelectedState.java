/*
 * Lists a day's place in a month view selection, from unselected through single, start, end and
 * in-between, each with an integer code that valueOf(int) maps back.
 */
package com.lorvotor.controls;

/**
 * The selection state of a day in a month view.
 */
public enum CPMonthViewSelectedState {
    NOT_SELECTED(0),
    IS_SELECTED(1),
    IS_SELECTION_START(2),
    IS_SELECTION_END(3),
    IS_BETWEEN_SELECTION_START_AND_END(4);

    private int _value;

    CPMonthViewSelectedState(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPMonthViewSelectedState valueOf(int value) {
        // Codes 0 to 4 follow declaration order, so valueOf(4) gives
        // IS_BETWEEN_SELECTION_START_AND_END and valueOf(5) null.
        switch (value) {
            case 0:
                return NOT_SELECTED;
            case 1:
                return IS_SELECTED;
            case 2:
                return IS_SELECTION_START;
            case 3:
                return IS_SELECTION_END;
            case 4:
                return IS_BETWEEN_SELECTION_START_AND_END;
            default:
                return null;
        }
    }
}
