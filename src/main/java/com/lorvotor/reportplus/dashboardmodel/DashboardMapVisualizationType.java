/*
 * Numbers STANDARD, SATELLITE and HYBRID as 0, 1 and 2; valueOf(int) maps a number back and
 * returns null when it is outside that range.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardMapVisualizationType
{
	STANDARD(0),
	SATELLITE(1),
	HYBRID(2);

	private int _value;

	private DashboardMapVisualizationType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardMapVisualizationType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return STANDARD;

			case 1:
				return SATELLITE;

			case 2:
				return HYBRID;

			default:
				return null;
		}
	}
}
