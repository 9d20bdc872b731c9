/*
 * Numbers six line kinds from NONE (0) to LOWEST (5); valueOf(int) reverses getValue and yields
 * null, not NONE, for a number outside 0 to 5.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardChartLineType
{
	NONE(0),
	DATA(1),
	FIXED_VALUE(2),
	AVERAGE(3),
	HIGHEST(4),
	LOWEST(5);

	private int _value;

	private DashboardChartLineType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardChartLineType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;

			case 1:
				return DATA;

			case 2:
				return FIXED_VALUE;

			case 3:
				return AVERAGE;

			case 4:
				return HIGHEST;

			case 5:
				return LOWEST;

			default:
				return null;
		}
	}
}
