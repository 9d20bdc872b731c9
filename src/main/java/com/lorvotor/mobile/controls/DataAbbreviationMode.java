package com.lorvotor.mobile.controls;

/**
 * Determines the Abbreviation mode Independent - Autodetect abbreviation for
 * each data value Shared - Autodetect abbreviation for entire data set
 * Kilo - Abbreviate all values with K Million - Abbreviate all values with M
 * Billion - Abbreviate all values with B Trillion - Abbreviate all values with T
 * Quadrillion - Abbreviate all values with Q
 */
public enum DataAbbreviationMode
{
	/**
	 * These numbers are what valueOf(int) maps back, so keep both in step. The abbreviator treats
	 * AUTOMATIC and UNSET as SHARED.
	 */
	AUTOMATIC(0),

	INDEPENDENT(1),

	SHARED(2),

	KILO(3),

	MILLION(4),

	BILLION(5),

	TRILLION(6),

	QUADRILLION(7),

	UNSET(8),

	NONE(9);

	private int _value;

	DataAbbreviationMode(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}

	/**
	 * Returns null for any value outside 0..9 rather than throwing.
	 */
	public static DataAbbreviationMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return DataAbbreviationMode.AUTOMATIC;
			case 1:
				return DataAbbreviationMode.INDEPENDENT;
			case 2:
				return DataAbbreviationMode.SHARED;
			case 3:
				return DataAbbreviationMode.KILO;
			case 4:
				return DataAbbreviationMode.MILLION;
			case 5:
				return DataAbbreviationMode.BILLION;
			case 6:
				return DataAbbreviationMode.TRILLION;
			case 7:
				return DataAbbreviationMode.QUADRILLION;
			case 8:
				return DataAbbreviationMode.UNSET;
			case 9:
				return DataAbbreviationMode.NONE;
			default:
				return null;
		}
	}
}
