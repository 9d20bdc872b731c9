/*
 * Numbers SINGLE, RANGE and CONDITIONAL_FORMATTING as 0, 1 and 2; valueOf(int) turns a number back
 * into its constant and returns null for any other number.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardScatterMapColorizationModeType
{
	SINGLE(0),
	RANGE(1),
	CONDITIONAL_FORMATTING(2);

	private int _value;

	private DashboardScatterMapColorizationModeType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardScatterMapColorizationModeType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return SINGLE;

			case 1:
				return RANGE;

			case 2:
				return CONDITIONAL_FORMATTING;

			default:
				return null;
		}
	}
}
