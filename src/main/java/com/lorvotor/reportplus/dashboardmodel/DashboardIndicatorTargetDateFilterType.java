/*
 * Eight date filter kinds for an indicator target, each paired with the int codes 0 to 7. getValue
 * returns a constant's code, and valueOf(int) maps the code back to the constant.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardIndicatorTargetDateFilterType {
    /**
     * The codes follow declaration order, so each one also equals ordinal().
     */
    ALL_TIME(0),
    CUSTOM_RANGE(1),
    YEAR_TO_DATE(2),
    QUARTER_TO_DATE(3),
    MONTH_TO_DATE(4),
    PREVIOUS_YEAR(5),
    PREVIOUS_QUARTER(6),
    PREVIOUS_MONTH(7);

    private int _value;

    private DashboardIndicatorTargetDateFilterType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * This overloads the built-in valueOf(String) with an int parameter. It returns null for codes
     * outside 0 to 7, for example -1 or 8.
     */
    public static DashboardIndicatorTargetDateFilterType valueOf(int value) {
        switch (value) {
            case 0:
                return ALL_TIME;
            case 1:
                return CUSTOM_RANGE;
            case 2:
                return YEAR_TO_DATE;
            case 3:
                return QUARTER_TO_DATE;
            case 4:
                return MONTH_TO_DATE;
            case 5:
                return PREVIOUS_YEAR;
            case 6:
                return PREVIOUS_QUARTER;
            case 7:
                return PREVIOUS_MONTH;
            default:
                return null;
        }
    }
}
