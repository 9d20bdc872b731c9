/*
 * Pairs each chart trendline kind, from NONE through the fit and average kinds, with an integer
 * code; getValue reads the code and valueOf(int) maps a code back to its constant.
 */
package com.lorvotor.reportplus.dashboardmodel;

/**
* Type of trendline to show on a chart data series.
*/
public enum DashboardTrendlineType {
    NONE(0),
    LINEAR_FIT(1),
    QUADRATIC_FIT(2),
    CUBIC_FIT(3),
    QUARTIC_FIT(4),
    LOGARITHMIC_FIT(5),
    EXPONENTIAL_FIT(6),
    POWER_LAW_FIT(7),
    SIMPLE_AVERAGE(8),
    EXPONENTIAL_AVERAGE(9),
    MODIFIED_AVERAGE(10),
    CUMULATIVE_AVERAGE(11),
    WEIGHTED_AVERAGE(12);

    /**
     * Set once in the constructor; each code here equals the constant's declaration ordinal.
     */
    private int _value;
  
    DashboardTrendlineType(int value) {
      _value = value;
    }
  
    public int getValue() {
      return _value;
    }

    /**
     * Codes 0 to 12 map back one-to-one, so valueOf(9) gives EXPONENTIAL_AVERAGE, while 13 or a
     * negative code returns null; a new constant also needs a new case here.
     */
    public static DashboardTrendlineType valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return LINEAR_FIT;
            case 2:
                return QUADRATIC_FIT;
            case 3:
                return CUBIC_FIT;
            case 4:
                return QUARTIC_FIT;
            case 5:
                return LOGARITHMIC_FIT;
            case 6:
                return EXPONENTIAL_FIT;
            case 7:
                return POWER_LAW_FIT;
            case 8:
                return SIMPLE_AVERAGE;
            case 9:
                return EXPONENTIAL_AVERAGE;
            case 10:
                return MODIFIED_AVERAGE;
            case 11:
                return CUMULATIVE_AVERAGE;
            case 12:
                return WEIGHTED_AVERAGE;
            default:
            	return null;
        }
    }
}
