/*
 * Pairs NUMBER_VALUE, LOWEST_VALUE and HIGHEST_VALUE with 0, 1 and 2; valueOf(int) is the inverse
 * of getValue and gives null for numbers outside 0 to 2.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardBoundValueType
{
	NUMBER_VALUE(0),
	LOWEST_VALUE(1),
	HIGHEST_VALUE(2);

	private int _value;

	private DashboardBoundValueType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardBoundValueType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NUMBER_VALUE;

			case 1:
				return LOWEST_VALUE;

			case 2:
				return HIGHEST_VALUE;

			default:
				return null;
		}
	}
}
