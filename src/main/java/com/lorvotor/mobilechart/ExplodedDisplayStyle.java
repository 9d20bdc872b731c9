/*
 * Two styles for exploded slices, coded 0 and 1; valueOf maps a code back and gives null for other
 * codes.
 */
package com.lorvotor.mobilechart;

public enum ExplodedDisplayStyle
{
	AWAY_FROM_CENTER(0),
	EXTENDED_RADIUS(1);

	private int _value;
	private ExplodedDisplayStyle(int value) { _value = value; }
	public int getValue() { return _value; }

	public static ExplodedDisplayStyle valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return AWAY_FROM_CENTER;
			case 1:
				return EXTENDED_RADIUS;
		}
		return null;
	}
}
