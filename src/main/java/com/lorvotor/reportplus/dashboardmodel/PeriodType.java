/*
 * Numbers the periods DAY (0) through YEAR (5); valueOf(int) falls back to __DEFAULT, DAY, so an
 * out-of-range number like -1 reads as DAY rather than null.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum PeriodType
{
	DAY(0),
	WEEK(1),
	MONTH(2),
	QUARTER(3),
	SEMESTER(4),
	YEAR(5);

	public static final PeriodType __DEFAULT = DAY;
	private int _value;

	private PeriodType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static PeriodType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return DAY;

			case 1:
				return WEEK;

			case 2:
				return MONTH;

			case 3:
				return QUARTER;

			case 4:
				return SEMESTER;

			case 5:
				return YEAR;

			default:
				return __DEFAULT;
		}
	}
}
