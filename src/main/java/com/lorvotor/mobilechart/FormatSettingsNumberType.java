/*
 * Maps four number-format kinds to the fixed integer codes 0 to 3, and converts such a code back
 * to its kind.
 */
package com.lorvotor.mobilechart;

public enum FormatSettingsNumberType
{
	NUMBER (0),
	PERCENT (1),
	CURRENCY (2),
	SECONDS (3);

	private int _value;

	FormatSettingsNumberType(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Values outside 0 to 3 return __DEFAULT, which is NUMBER, instead of throwing.
	 */
	public static FormatSettingsNumberType valueOf(int value)
	{
		// Codes are matched explicitly rather than by ordinal, so reordering the constants keeps
		// each code's meaning.
		switch (value)
		{
			case 0:
				return NUMBER;
			case 1:
				return PERCENT;
			case 2:
				return CURRENCY;
			case 3:
				return SECONDS;
			default:
				return __DEFAULT;
		}
	}

	/**
	 * Enum constants are initialised before this static field, so it already holds NUMBER by the
	 * time valueOf can run.
	 */
	public static final FormatSettingsNumberType __DEFAULT = NUMBER;
}
