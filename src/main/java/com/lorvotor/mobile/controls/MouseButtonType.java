/*
 * Names the left (0) or right (1) mouse button with its integer code.
 */
package com.lorvotor.mobile.controls;

enum MouseButtonType
{
	LEFT(0),
	RIGHT(1);

	private int _value;

	private MouseButtonType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Maps 0 and 1 back to constants and returns null for any other code.
	 */
	public static MouseButtonType valueOf(int value)
    {
        switch (value)
        {
            case 0: return LEFT;
            case 1: return RIGHT;
            default: return null;
        }
    }
}
