/*
 * Pairs the three parameter sources COLUMN, LITERAL and GLOBAL_FILTER with 0, 1 and 2;
 * valueOf(int) reverses getValue and returns null for any other number.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardActionParameterSourceType
{
	COLUMN(0),
	LITERAL(1),
	GLOBAL_FILTER(2);

	private int _value;

	private DashboardActionParameterSourceType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardActionParameterSourceType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return COLUMN;

			case 1:
				return LITERAL;

			case 2:
				return GLOBAL_FILTER;

			default:
				return null;
		}
	}
}
