/*
 * Numbers NONE, CUSTOM_RANGE and ALL_TIME as 0, 1 and 2; valueOf(int) inverts getValue and returns
 * null, not NONE, for other numbers.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardTimeRuleType
{
	NONE(0),
	CUSTOM_RANGE(1),
	ALL_TIME(2);

	private int _value;

	private DashboardTimeRuleType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardTimeRuleType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;

			case 1:
				return CUSTOM_RANGE;

			case 2:
				return ALL_TIME;

			default:
				return null;
		}
	}
}
