/*
 * Pairs the regular and date dimension casting types with the codes 0 and 1, which getValue and
 * valueOf(int) convert between.
 */
package com.lorvotor.reportplus.dashboardmodel;

/**
* The XMLA dimension casting type.
*/
public enum DashboardXmlaDimensionEnumType {
    REGULAR(0),
    DATE(1);

    public static final DashboardXmlaDimensionEnumType __DEFAULT = REGULAR;
    private int _value;
  
    DashboardXmlaDimensionEnumType(int value) {
      _value = value;
    }
  
    public int getValue() {
      return _value;
    }

    /**
     * An unknown code returns null, not __DEFAULT.
     */
    public static DashboardXmlaDimensionEnumType valueOf(int value) {
        switch(value)
        {
            case 0:
                return REGULAR;
            case 1:
                return DATE;
            default:
            	return null;
        }
    }
}
