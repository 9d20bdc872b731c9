/*
 * Light and dark highlighting, coded 0 and 1; other codes map to null.
 */
package com.lorvotor.mobilechart;

public enum HighlightMode
{
	LIGHT(0),
	DARK(1);

	private int _value;
	private HighlightMode(int value) { _value = value; }
	public int getValue() { return _value; }

	public static HighlightMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return LIGHT;
			case 1:
				return DARK;
		}
		return null;
	}
}
