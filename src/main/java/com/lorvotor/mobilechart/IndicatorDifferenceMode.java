/*
 * How an indicator difference is shown: as a value, a percentage or both, coded 0 to 2; other
 * codes map to null.
 */
package com.lorvotor.mobilechart;

public enum IndicatorDifferenceMode
{
	VALUE(0),
	PERCENTAGE(1),
	VALUE_AND_PERCENTAGE(2);

	private int _value;
	private IndicatorDifferenceMode(int value) { _value = value; }
	public int getValue() { return _value; }

	public static IndicatorDifferenceMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return VALUE;
			case 1:
				return PERCENTAGE;
			case 2:
				return VALUE_AND_PERCENTAGE;
		}
		return null;
	}
}
