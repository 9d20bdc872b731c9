/*
 * Codes 0 to 2 stand for no axis, the x axis and the y axis; valueOf gives null for other codes.
 */
package com.lorvotor.mobilechart;

public enum AxisLocation
{
	NONE(0),
	X(1),
	Y(2);

	private int _value;
	private AxisLocation(int value) { _value = value; }
	public int getValue() { return _value; }

	public static AxisLocation valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;
			case 1:
				return X;
			case 2:
				return Y;
		}
		return null;
	}
}
