/*
 * Integer flag codes for split; StringHelper tests REMOVEEMPTYENTRIES with a bitwise AND.
 */
package com.lorvotor.mobile.controls;

enum StringSplitOptions
{
    NONE(0),
    REMOVEEMPTYENTRIES(1);
    
    private int _value;
	
	StringSplitOptions(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}	
}
