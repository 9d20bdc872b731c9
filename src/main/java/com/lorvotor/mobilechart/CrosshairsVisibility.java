/*
 * Codes 0 to 3 stand for no crosshairs, horizontal, vertical or both; valueOf maps a code back and
 * gives null otherwise.
 */
package com.lorvotor.mobilechart;

public enum CrosshairsVisibility
{
	NONE(0),
	HORIZONTAL(1),
	VERTICAL(2),
	BOTH(3);

	private int _value;
	private CrosshairsVisibility(int value) { _value = value; }
	public int getValue() { return _value; }

	public static CrosshairsVisibility valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;
			case 1:
				return HORIZONTAL;
			case 2:
				return VERTICAL;
			case 3:
				return BOTH;
		}
		return null;
	}
}
