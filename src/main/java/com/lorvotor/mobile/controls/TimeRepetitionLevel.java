package com.lorvotor.mobile.controls;

/** The widest date part that a label repeats from the label before it. */
public enum TimeRepetitionLevel
{
	NONE(0),
	DAY(1),
	MONTH(2),
	YEAR(3);

	private int _value;
	private TimeRepetitionLevel(int value) { _value = value; }
	public int getValue() { return _value; }
	public static TimeRepetitionLevel valueOf(int value)
	{
		switch (value)
		{
			case 0: return NONE;
			case 1: return DAY;
			case 2: return MONTH;
			case 3: return YEAR;
		}
		return null;
	}
}
