/*
 * Lists the three archive filter modes with fixed integer codes 0 to 2. valueOf(int) maps a code
 * back to its mode and falls back to EXCLUDE for any other code, for example 7.
 */
package com.lorvotor.controls;

enum EMSearchArchiveFilterType
{  
    EXCLUDE(0),
    INCLUDE(1),
    ONLY(2);

    public static final EMSearchArchiveFilterType __DEFAULT = EXCLUDE;
	
	private int _value; 
	
	EMSearchArchiveFilterType(int value)
	{
		_value = value;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	 public static EMSearchArchiveFilterType valueOf(int value)
	 {
		 switch (value) {
		 case 0: return EXCLUDE;
		 case 1: return INCLUDE;
		 case 2: return ONLY;
		 default: return __DEFAULT;
		 }
	 }

}
