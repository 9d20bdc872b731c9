/*
 * Numbers SMALL, MEDIUM and LARGE as 0, 1 and 2 in size order; valueOf(int) gives null for any
 * other number.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardFontSizeType
{
	SMALL(0),
	MEDIUM(1),
	LARGE(2);

	private int _value;

	private DashboardFontSizeType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardFontSizeType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return SMALL;

			case 1:
				return MEDIUM;

			case 2:
				return LARGE;

			default:
				return null;
		}
	}
}
