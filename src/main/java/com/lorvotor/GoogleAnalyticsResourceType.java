/*
 * Two resource kinds with fixed integer codes. valueOf(int) maps 0 and 1 back to them and falls
 * back to PROFILES for any other code.
 */
package com.lorvotor;

public enum GoogleAnalyticsResourceType
{
    
    PROFILES(0)		// profiles
    , REPORT(1);		// report

    public static final GoogleAnalyticsResourceType __DEFAULT = PROFILES;

    private int _value;
    
    GoogleAnalyticsResourceType(int value) { 
        _value = value;
	}
   
    public int getValue() { return _value; }
    
    public static GoogleAnalyticsResourceType valueOf(int value) {
    	
        switch (value)
        {
        case 0:
            return PROFILES;
        case 1:
            return REPORT;
        }
        
        return __DEFAULT;
    }
}
