/*
 * Numbers the four filter modes from ALL_VALUES (0) to FILTER_BY_RULE (3); valueOf(int) converts
 * back and returns null, not ALL_VALUES, for an unknown number such as 4.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardFilterEnumType
{
	ALL_VALUES(0),
	FILTER_EMPTY_VALUES(1),
	SELECTED_VALUES(2),
	FILTER_BY_RULE(3);

	private int _value;

	private DashboardFilterEnumType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardFilterEnumType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return ALL_VALUES;

			case 1:
				return FILTER_EMPTY_VALUES;

			case 2:
				return SELECTED_VALUES;

			case 3:
				return FILTER_BY_RULE;

			default:
				return null;
		}
	}
}
