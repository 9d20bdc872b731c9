/*
 * Defines two resource kinds, each with an int code, and a lookup that turns a code back into its
 * constant.
 */
package com.lorvotor.controls;

/**
 * @hidden()
 */
public enum GoogleAnalyticsResourceType 
{
	PROFILES(0),
	REPORT(1);

	private int _value;

	GoogleAnalyticsResourceType(int value) {
	      this._value = value;
	    }
	    public int getValue() { return _value; }

	    /**
	     * This int overload sits beside the enum's built-in valueOf(String). Codes other than 0
	     * and 1 return null instead of throwing.
	     */
	    public static GoogleAnalyticsResourceType valueOf(int value) {
	        switch (value) {
	            case 0: return PROFILES;
	            case 1: return REPORT;
	            default: return null;
	        }
	    }    
}
