/*
 * Numbers NONE, ASC and DESC as 0, 1 and 2; valueOf(int) returns null, not NONE, for any other
 * number.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardSortingType
{
	NONE(0),
	ASC(1),
	DESC(2);

	private int _value;

	private DashboardSortingType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardSortingType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;

			case 1:
				return ASC;

			case 2:
				return DESC;

			default:
				return null;
		}
	}
}
