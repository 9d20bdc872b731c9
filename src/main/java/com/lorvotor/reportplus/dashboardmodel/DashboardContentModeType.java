/*
 * Pairs ASPECT_FIT, ASPECT_FILL and FULL_SIZE with 0, 1 and 2; valueOf(int) maps a number back to
 * its constant, or to null when none matches.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardContentModeType
{
	ASPECT_FIT(0),
	ASPECT_FILL(1),
	FULL_SIZE(2);

	private int _value;

	private DashboardContentModeType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardContentModeType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return ASPECT_FIT;

			case 1:
				return ASPECT_FILL;

			case 2:
				return FULL_SIZE;

			default:
				return null;
		}
	}
}
