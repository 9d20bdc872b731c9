/*
 * Two interpolation modes, RGB and HSV, with fixed integer codes that valueOf maps back.
 */
package com.lorvotor.mobile.controls;

public enum InterpolationMode
{
	/**
	 * RGB interpolation mode.
	 */
	RGB( 0),
	/**
	 * HSV interpolation mode.
	 */
	HSV( 1);

	private int _value;

	InterpolationMode( int value)
	{
		_value = value;
	}

	public int getValue() { return _value; }

	public static InterpolationMode valueOf( int value) {
		switch( value)
		{
		case 0:
			return RGB;
		case 1:
			return HSV;
		default:
			// Unknown codes give null, not an exception.
			return null;
		}
	}
};
