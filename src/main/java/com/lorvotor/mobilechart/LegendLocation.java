/*
 * Legend positions coded 0 to 4.
 */
package com.lorvotor.mobilechart;

public enum LegendLocation
{
	NONE(0),
	TOP(1),
	BOTTOM(2),
	LEFT(3),
	RIGHT(4);

	private int _value;
	private LegendLocation(int value) { _value = value; }
	public int getValue() { return _value; }

	public static LegendLocation valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;
			case 1:
				return TOP;
			case 2:
				return BOTTOM;
			case 3:
				return LEFT;
			case 4:
				return RIGHT;
		}
		// An unknown code gives __DEFAULT, which is NONE, instead of null, so this valueOf never
		// returns null.
		return __DEFAULT;
	}

	public static final LegendLocation __DEFAULT = NONE;
}
