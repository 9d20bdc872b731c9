/*
 * Two response modes, each mapped to a fixed integer.
 */
package com.lorvotor.mobile.controls;

public enum WindowResponse
{

	DEFERRED(0),
    IMMEDIATE(1);
	private int intValue;

	private WindowResponse(int value)
	{
		intValue = value;
	}

	public int getValue()
	{
		return intValue;
	}

	public static WindowResponse valueOf(int value)
	{
		if (value == 0)
		{
			return DEFERRED;
		}
		if (value == 1)
		{
			return IMMEDIATE;
		}
		// Any integer other than 0 or 1 gives null rather than an exception.
		return null;
	}
}
