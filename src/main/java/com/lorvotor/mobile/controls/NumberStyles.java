package com.lorvotor.mobile.controls;

/**
 * What a number's text may hold when it is parsed: an integer, a floating point number (sign,
 * decimals, exponent) or hexadecimal digits.
 */
enum NumberStyles
{
	INTEGER(0),
	FLOAT(1),
	HEXNUMBER(2);

	private int _value;

	NumberStyles(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}

	public static NumberStyles valueOf(int value)
	{
		for (NumberStyles style : values())
		{
			if (style._value == value)
			{
				return style;
			}
		}
		return null;
	}
}
