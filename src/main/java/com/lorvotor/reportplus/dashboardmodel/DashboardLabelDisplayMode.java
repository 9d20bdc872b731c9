/*
 * Numbers PERCENTAGE, VALUE and VALUE_AND_PERCENTAGE as 0, 1 and 2, as
 * DashboardIndicatorDifferenceMode does; valueOf(int) returns null for any other number.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardLabelDisplayMode
{
	PERCENTAGE(0),
	VALUE(1),
	VALUE_AND_PERCENTAGE(2);

	private int _value;

	private DashboardLabelDisplayMode(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardLabelDisplayMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return PERCENTAGE;

			case 1:
				return VALUE;

			case 2:
				return VALUE_AND_PERCENTAGE;

			default:
				return null;
		}
	}
}
