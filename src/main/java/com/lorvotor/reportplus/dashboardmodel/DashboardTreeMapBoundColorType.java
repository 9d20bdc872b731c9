/*
 * Pairs the two bound colors with the integer codes 0 and 1, which getValue and valueOf(int)
 * convert between.
 */
package com.lorvotor.reportplus.dashboardmodel;

/**
* The color type used for maximum and minimum values.
*/
public enum DashboardTreeMapBoundColorType {
    GREEN(0),
    RED(1);

    private int _value;
  
    DashboardTreeMapBoundColorType(int value) {
      _value = value;
    }
  
    public int getValue() {
        return _value;
    }

    /**
     * Only 0 and 1 are recognized; any other code, such as 2, returns null.
     */
    public static DashboardTreeMapBoundColorType valueOf(int value) {
        switch(value)
        {
            case 0:
                return GREEN;
            case 1:
                return RED;
            default:
            	return null;
        }
    }

}
