/*
 * Pairs the single-color and gradient modes with the integer codes 0 and 1, which getValue and
 * valueOf(int) convert between.
 */
package com.lorvotor.reportplus.dashboardmodel;

/**
* The color to use when highlighting categories in the legend.
*/
public enum DashboardTreeMapColorType {
    SINGLE_COLOR(0),
    GRADIENT(1);

    private int _value;
  
    DashboardTreeMapColorType(int value) {
      _value = value;
    }
  
    public int getValue() {
        return _value;
    }
  
    /**
     * Returns null for any code other than 0 or 1, so callers must handle that case.
     */
    public static DashboardTreeMapColorType valueOf(int value) {
        switch(value)
        {
            case 0:
                return SINGLE_COLOR;
            case 1:
                return GRADIENT;
            default:
            	return null;
        }
    }
}
