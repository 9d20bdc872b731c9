/*
 * Numbers NONE, NUMBER, PERCENT and CURRENCY as 0 to 3; valueOf(int) converts back and returns
 * null, not NONE, for a number outside 0 to 3.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardNumberFormattingType
{
	NONE(0),
	NUMBER(1),
	PERCENT(2),
	CURRENCY(3);

	private int _value;

	private DashboardNumberFormattingType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardNumberFormattingType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;

			case 1:
				return NUMBER;

			case 2:
				return PERCENT;

			case 3:
				return CURRENCY;

			default:
				return null;
		}
	}
}
