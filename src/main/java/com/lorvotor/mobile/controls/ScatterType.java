/*
 * Each constant carries an int code from 0 to 4. valueOf(int) maps those codes back to the
 * constants and returns null for any other code.
 */
package com.lorvotor.mobile.controls;

/** The kind of shape a scatter data item describes. */
public enum ScatterType
{
	UNKNOWN(0),
	POINT(1),
	POLYLINE(2),
	POLYGON(3),
	BREAK_EVEN(4);

	private int _value;
	private ScatterType(int value) { _value = value; }
	public int getValue() { return _value; }
	public static ScatterType valueOf(int value)
	{
		switch (value)
		{
			case 0: return UNKNOWN;
			case 1: return POINT;
			case 2: return POLYLINE;
			case 3: return POLYGON;
			case 4: return BREAK_EVEN;
		}
		return null;
	}
}
