/*
 * Pairs each marker shape with an integer code, and getValue and valueOf(int) convert between the
 * two.
 */
package com.lorvotor.reportplus.dashboardmodel;

/**
* Shape type of the marker.
*/
public enum DashboardShapeType {
    NONE(0),
    CIRCLE(1),
    ARROW_UP(2),
    ARROW_RIGHT(3),
    ARROW_DOWN(4),
    ARROW_LEFT(5),
    DASH(6);

    /**
     * __DEFAULT is the same constant as NONE, whose code is 0.
     */
    public static final DashboardShapeType __DEFAULT = NONE;
    private int _value;
  
    DashboardShapeType(int value) {
    	_value = value;
    }
  
    public int getValue() {
        return _value;
    }

    /**
     * Codes 0 to 6 map back to constants, so 3 gives ARROW_RIGHT; any other code returns null.
     */
    public static DashboardShapeType valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return CIRCLE;
            case 2:
                return ARROW_UP;
            case 3:
                return ARROW_RIGHT;
            case 4:
                return ARROW_DOWN;
            case 5:
                return ARROW_LEFT;
            case 6:
                return DASH;
            default:
            	return null;
        }
  }
}
