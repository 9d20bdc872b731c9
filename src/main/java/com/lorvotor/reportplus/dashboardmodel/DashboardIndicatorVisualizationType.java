/*
 * Eleven indicator visualization kinds, numbered 0 to 10 in declaration order. getValue exposes a
 * constant's number, and valueOf(int) switches it back to the constant.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardIndicatorVisualizationType {
    /**
     * Each code equals the constant's position. For example, LAST_YEARS is 5 and LAST_MINUTES is
     * 10, the highest.
     */
    YEAR_TO_DATE_PREVIOUS_YEAR(0),
    QUARTER_TO_DATE_PREVIOUS_QUARTER(1),
    QUARTER_TO_DATE_PREVIOUS_YEAR(2),
    MONTH_TO_DATE_PREVIOUS_MONTH(3),
    MONTH_TO_DATE_PREVIOUS_YEAR(4),
    LAST_YEARS(5),
    LAST_QUARTERS(6),
    LAST_MONTHS(7),
    LAST_DAYS(8),
    LAST_HOURS(9),
    LAST_MINUTES(10);

    private int _value;

    private DashboardIndicatorVisualizationType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Maps a code back to its constant: 7 gives LAST_MONTHS. Any code outside 0 to 10 gives null
     * rather than an exception.
     */
    public static DashboardIndicatorVisualizationType valueOf(int value) {
        switch (value) {
            case 0:
                return YEAR_TO_DATE_PREVIOUS_YEAR;
            case 1:
                return QUARTER_TO_DATE_PREVIOUS_QUARTER;
            case 2:
                return QUARTER_TO_DATE_PREVIOUS_YEAR;
            case 3:
                return MONTH_TO_DATE_PREVIOUS_MONTH;
            case 4:
                return MONTH_TO_DATE_PREVIOUS_YEAR;
            case 5:
                return LAST_YEARS;
            case 6:
                return LAST_QUARTERS;
            case 7:
                return LAST_MONTHS;
            case 8:
                return LAST_DAYS;
            case 9:
                return LAST_HOURS;
            case 10:
                return LAST_MINUTES;
            default:
                return null;
        }
    }
}
