/*
 * Enumerates named relative date ranges, each paired with a fixed integer code, and converts
 * between constant and code in both directions through getValue and valueOf(int).
 */
package com.lorvotor.mobile.controls;

public enum FilterExpressionWrapperType
{
	TODAY (0),
	TOMORROW (1),
	YESTERDAY (2),
	THIS_WEEK (3),
	NEXT_WEEK (4),
	LAST_WEEK (5),
	THIS_MONTH (6),
	NEXT_MONTH (7),
	LAST_MONTH (8),
	THIS_YEAR (9),
	NEXT_YEAR (10),
	LAST_YEAR (11),
	THIS_QUARTER (12),
	NEXT_QUARTER (13),
	LAST_QUARTER (14),
	YEAR_TO_DATE (15),
	Q1 (16),
	Q2 (17),
	Q3 (18),
	Q4 (19),
	QUARTER_TO_DATE(20),
	TRAILING_TWELVE_MONTHS(21),
	MONTH_TO_DATE(22),
	LAST7 (23),
	LAST30 (24),
	LAST365 (25);

	/**
	 * Codes run 0 to 25 in declaration order, so each equals the constant's ordinal; a new
	 * constant also needs a matching case in valueOf(int).
	 */
	private int _value;
	FilterExpressionWrapperType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Overloads the enum's built-in valueOf(String) and returns null instead of throwing for codes
	 * outside 0 to 25; for example valueOf(24) gives LAST30, while valueOf(26) or valueOf(-1)
	 * gives null.
	 */
	public static FilterExpressionWrapperType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return TODAY;
			case 1:
				return TOMORROW;
			case 2:
				return YESTERDAY;
			case 3:
				return THIS_WEEK;
			case 4:
				return NEXT_WEEK;
			case 5:
				return LAST_WEEK;
			case 6:
				return THIS_MONTH;
			case 7:
				return NEXT_MONTH;
			case 8:
				return LAST_MONTH;
			case 9:
				return THIS_YEAR;
			case 10:
				return NEXT_YEAR;
			case 11:
				return LAST_YEAR;
			case 12:
				return THIS_QUARTER;
			case 13:
				return NEXT_QUARTER;
			case 14:
				return LAST_QUARTER;
			case 15:
				return YEAR_TO_DATE;
			case 16:
				return Q1;
			case 17:
				return Q2;
			case 18:
				return Q3;
			case 19:
				return Q4;
			case 20:
				return QUARTER_TO_DATE;
			case 21:
				return TRAILING_TWELVE_MONTHS;
			case 22:
				return MONTH_TO_DATE;
			case 23:
				return LAST7;
			case 24:
				return LAST30;
			case 25:
				return LAST365;
			default:
				return null;

		}
	}
}
