/*
 * The four corners a radius axis can take, coded 0 to 3 in declaration order; other codes map to
 * null.
 */
package com.lorvotor.mobilechart;

public enum RadiusAxisLocation
{
	TOP_LEFT(0),
	TOP_RIGHT(1),
	BOTTOM_LEFT(2),
	BOTTOM_RIGHT(3);

	private int _value;
	private RadiusAxisLocation(int value) { _value = value; }
	public int getValue() { return _value; }

	public static RadiusAxisLocation valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return TOP_LEFT;
			case 1:
				return TOP_RIGHT;
			case 2:
				return BOTTOM_LEFT;
			case 3:
				return BOTTOM_RIGHT;
		}
		return null;
	}
}
