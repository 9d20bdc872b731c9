package com.lorvotor.mobile.controls;

/** Which sides of a value error bars are drawn on. */
public enum EnableErrorBars
{
	NONE(0),
	BOTH(1),
	POSITIVE(2),
	NEGATIVE(3);

	private int _value;
	private EnableErrorBars(int value) { _value = value; }
	public int getValue() { return _value; }
	public static EnableErrorBars valueOf(int value)
	{
		switch (value)
		{
			case 0: return NONE;
			case 1: return BOTH;
			case 2: return POSITIVE;
			case 3: return NEGATIVE;
		}
		return null;
	}
}
