package com.lorvotor.mobile.controls;

/** How an error bar calculator works out the size of a bar. */
public enum ErrorBarCalculatorType
{
	FIXED(0),
	PERCENTAGE(1),
	DATA(2),
	STANDARD_DEVIATION(3),
	STANDARD_ERROR(4);

	private int _value;
	private ErrorBarCalculatorType(int value) { _value = value; }
	public int getValue() { return _value; }
	public static ErrorBarCalculatorType valueOf(int value)
	{
		switch (value)
		{
			case 0: return FIXED;
			case 1: return PERCENTAGE;
			case 2: return DATA;
			case 3: return STANDARD_DEVIATION;
			case 4: return STANDARD_ERROR;
		}
		return null;
	}
}
