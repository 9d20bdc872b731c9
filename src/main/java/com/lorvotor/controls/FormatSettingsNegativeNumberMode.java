/*
 * Maps negative-number formatting, a minus sign or parentheses, to integer codes 0 and 1, and
 * valueOf(int) returns MINUS for any unknown code.
 */
package com.lorvotor.controls;

public enum FormatSettingsNegativeNumberMode
{
	MINUS (0),
	PARENS (1);

	private int _value;

	FormatSettingsNegativeNumberMode(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static FormatSettingsNegativeNumberMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return MINUS;
			case 1:
				return PARENS;
			default:
				return __DEFAULT;
		}
	}

	public static final FormatSettingsNegativeNumberMode __DEFAULT = MINUS;
}
