/*
 * Lists the spans a month view can show, day, month or year, with integer codes 0 to 2.
 */
package com.lorvotor.controls;

/**
 * The span a month view shows.
 */
public enum CPMonthViewDisplayMode {
    DAY(0),
    MONTH(1),
    YEAR(2);

    private int _value;

    CPMonthViewDisplayMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static CPMonthViewDisplayMode valueOf(int value) {
        // valueOf(1) gives MONTH; a code outside 0 to 2 gives null.
        switch (value) {
            case 0:
                return DAY;
            case 1:
                return MONTH;
            case 2:
                return YEAR;
            default:
                return null;
        }
    }
}
