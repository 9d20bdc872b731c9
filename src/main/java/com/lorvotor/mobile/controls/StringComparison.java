/*
 * Lists string comparison modes, each carrying a fixed integer code from 0 to 5 that getValue
 * returns.
 */
package com.lorvotor.mobile.controls;

enum StringComparison
{
    CURRENTCULTURE(0),
    CURRENTCULTUREIGNORECASE(1),
    INVARIANTCULTURE(2),
    INVARIANTCULTUREIGNORECASE(3),
    ORDINAL(4),
    ORDINALIGNORECASE(5);
    
    private int _value;
	
	StringComparison(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}	
}
