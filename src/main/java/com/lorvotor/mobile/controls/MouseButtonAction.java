/*
 * Names a button release (0) or press (1) with its integer code.
 */
package com.lorvotor.mobile.controls;

enum MouseButtonAction
{
	UP(0),
	DOWN(1);

	private int _value;

	private MouseButtonAction(int value)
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
	public static MouseButtonAction valueOf(int value)
    {
        switch (value)
        {
            case 0: return UP;
            case 1: return DOWN;
            default: return null;
        }
    }
}
