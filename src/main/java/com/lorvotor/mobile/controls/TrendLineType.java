package com.lorvotor.mobile.controls;

/** This enumeration define values that represent possible trend line calculation types
*/
public enum TrendLineType
{
    /** Indicates that no calculation should be applied
*/
    NONE (0),
    /** Indicates that linear fitting should be used
*/
    LINEAR_FIT (1),
    /** Indicates that quadratic fitting should be used
*/
    QUADRATIC_FIT (2),
    /** Indicates that cubic fitting should be used
*/
    CUBIC_FIT (3),
    /** Indicates that quartic fitting should be used
*/
    QUARTIC_FIT (4),
    /** Indicates that quintic fitting should be used
*/
    QUINTIC_FIT (5),
    /** Indicates that logarithmic fitting should be used
*/
    LOGARITHMIC_FIT (6),
    /** Indicates that exponential fitting should be used
*/
    EXPONENTIAL_FIT (7),
    /** Indicates that power law fitting should be used
*/
    POWER_LAW_FIT (8),
    /** Indicates that simple average should be used
*/
    SIMPLE_AVERAGE (9),
    /** Indicates that exponential average should be used
*/
    EXPONENTIAL_AVERAGE (10),
    /** Indicates that modified average should be used
*/
    MODIFIED_AVERAGE (11),
    /** Indicates that cumulative average should be used
*/
    CUMULATIVE_AVERAGE (12),
    /** Indicates that weighted average should be used
*/
    WEIGHTED_AVERAGE (13)
    ;
    
    /**
     * Each constant carries the int that valueOf(int) maps back. The two must stay in step.
     */
    TrendLineType(int value)
    {
    	_value = value;
    }
    
    private int _value;
    
    public int getValue()
    {
    	return _value;
    }
    
    /**
     * Converts a stored int to its constant. Any value outside 0 to 13, negatives included,
     * returns null rather than throwing, so callers must check. This overload is separate from the
     * built-in valueOf(String).
     */
    public static TrendLineType valueOf(int value)
    {
    	switch(value)
    	{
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
    			return QUINTIC_FIT;
    		case 6:
    			return LOGARITHMIC_FIT;
    		case 7:
    			return EXPONENTIAL_FIT;
    		case 8:
    			return POWER_LAW_FIT;
    		case 9:
    			return SIMPLE_AVERAGE;
    		case 10:
    			return EXPONENTIAL_AVERAGE;
    		case 11:
    			return MODIFIED_AVERAGE;
    		case 12:
    			return CUMULATIVE_AVERAGE;
    		case 13:
    			return WEIGHTED_AVERAGE;
    		default:
    			return null;
    	}
    }
}
