/*
 * Lists the series selection behaviors, each with a fixed integer code from 0 through 7, and
 * converts in both directions: getValue returns the code and valueOf(int) maps it back.
 */
package com.lorvotor.mobile.controls;

public enum SeriesSelectionBehavior {
    
        AUTO (0),        
        PER_DATA_ITEM_MULTI_SELECT (1),        
        PER_DATA_ITEM_SINGLE_SELECT (2),        
        PER_SERIES_AND_DATA_ITEM_MULTI_SELECT (3),        
        PER_SERIES_AND_DATA_ITEM_SINGLE_SELECT (4),        
        PER_SERIES_AND_DATA_ITEM_GLOBAL_SINGLE_SELECT (5),        
        PER_SERIES_MULTI_SELECT (6),        
        PER_SERIES_SINGLE_SELECT (7);
        
    private int _value;
    
    private SeriesSelectionBehavior(int value) 
    {
        _value = value;
    }

    public int getValue() 
    {
        return _value;
    }
    
    /**
     * Overloads the enum's built-in valueOf(String). A code outside 0-7 gives null rather than an
     * exception: 3 gives PER_SERIES_AND_DATA_ITEM_MULTI_SELECT and 8 gives null.
     */
    public static SeriesSelectionBehavior valueOf(int b)
    {
        switch (b)
        {
            case 0:
        		return AUTO;
            case 1:
        		return PER_DATA_ITEM_MULTI_SELECT;
			case 2:
				return PER_DATA_ITEM_SINGLE_SELECT;
            case 3:
        		return PER_SERIES_AND_DATA_ITEM_MULTI_SELECT;
            case 4:
				return PER_SERIES_AND_DATA_ITEM_SINGLE_SELECT;
            case 5:
				return PER_SERIES_AND_DATA_ITEM_GLOBAL_SINGLE_SELECT;
            case 6:
				return PER_SERIES_MULTI_SELECT;
            case 7:
				return PER_SERIES_SINGLE_SELECT;
            default:
            	return null;
		}
    }
}
