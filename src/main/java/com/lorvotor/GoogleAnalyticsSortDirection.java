/*
 * Sort directions with fixed codes 0 to 2. valueOf(int) maps any other code to ASCENDING, and
 * parseSorts sends no sortOrder for NONE.
 */
package com.lorvotor;

public enum GoogleAnalyticsSortDirection
{
     ASCENDING(0)	//Ascending
    , DESCENDING(1)	//Descending
    , NONE(2);	//None
    
    public static final GoogleAnalyticsSortDirection __DEFAULT = ASCENDING;

    private int _value;
    
    GoogleAnalyticsSortDirection(int value) { 
        _value = value;
	}
   
    public int getValue() { return _value; }

    public static GoogleAnalyticsSortDirection valueOf(int value) {
        
        switch (value)
        {
        case 0:
            return ASCENDING;
        case 1:
            return DESCENDING;
        case 2:
            return NONE;
        }
        
        return __DEFAULT;
    }
}
