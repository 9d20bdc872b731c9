/*
 * Maps positive-number formatting, no sign or a plus sign, to integer codes 0 and 1, and
 * valueOf(int) returns NO_SIGN for any unknown code.
 */
package com.lorvotor.controls;

public enum FormatSettingsPositiveNumberMode
{
	NO_SIGN (0),
	PLUS (1);

	private int _value;

	FormatSettingsPositiveNumberMode(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static FormatSettingsPositiveNumberMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NO_SIGN;
			case 1:
				return PLUS;
			default:
				return __DEFAULT;
		}
	}

	public static final FormatSettingsPositiveNumberMode __DEFAULT = NO_SIGN;
}
