/*
 * Numbers INHERIT as 0 and LEFT, CENTER, RIGHT as 1 to 3, each one above TextHorizontalAlignment's
 * number; valueOf(int) returns null outside 0 to 3.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardTextAlignment
{
	INHERIT(0),
	LEFT(1),
	CENTER(2),
	RIGHT(3);

	private int _value;

	private DashboardTextAlignment(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardTextAlignment valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return INHERIT;

			case 1:
				return LEFT;

			case 2:
				return CENTER;

			case 3:
				return RIGHT;

			default:
				return null;
		}
	}
}
