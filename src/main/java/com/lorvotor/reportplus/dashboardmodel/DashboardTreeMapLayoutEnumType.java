/*
 * Numbers SQUARIFIED 0, SLICE_AND_DICE 1 and STRIP 2, an order unlike mobilechart's TreemapLayout;
 * valueOf(int) returns null outside 0 to 2.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardTreeMapLayoutEnumType
{
	SQUARIFIED(0),
	SLICE_AND_DICE(1),
	STRIP(2);

	private int _value;

	private DashboardTreeMapLayoutEnumType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardTreeMapLayoutEnumType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return SQUARIFIED;

			case 1:
				return SLICE_AND_DICE;

			case 2:
				return STRIP;

			default:
				return null;
		}
	}
}
