/*
 * Pairs each string comparison rule with an integer code; getValue reads the code and valueOf(int)
 * maps it back.
 */
package com.lorvotor.reportplus.dashboardmodel;

/**
* The type of rule to apply when comparing.
*/
public enum DashboardStringRuleType {
    NONE(0),
    EQUALS(1),
    NOT_EQUALS(2),
    CONTAINS(3),
    NOT_CONTAINS(4),
    STARTS_WITH(5),
    ENDS_WITH(6);

    private int _value;
  
    DashboardStringRuleType(int value) {
      _value = value;
    }
  
    public int getValue() {
        return _value;
    }

    /**
     * Each code equals its constant's ordinal, so 3 gives CONTAINS; codes outside 0 to 6 return
     * null instead of throwing as the built-in valueOf(String) does for unknown names.
     */
    public static DashboardStringRuleType valueOf(int value) {
        switch(value)
        {
            case 0:
                return NONE;
            case 1:
                return EQUALS;
            case 2:
                return NOT_EQUALS;
            case 3:
                return CONTAINS;
            case 4:
                return NOT_CONTAINS;
            case 5:
                return STARTS_WITH;
            case 6:
                return ENDS_WITH;
            default:
            	return null;
        }
    }
}
