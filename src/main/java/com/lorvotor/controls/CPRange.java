/*
 * Holds a location and a length, stored as given without checks.
 */
package com.lorvotor.controls;

public class CPRange
{
	public CPRange(int loc, int len)
	{
		location = loc;
		length = len;
	}

	public int location;
	
	public int length;
}
