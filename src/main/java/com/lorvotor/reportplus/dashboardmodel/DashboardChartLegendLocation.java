package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardChartLegendLocation
{
	/**
	 * The legend is positioned at the top
	 */
	TOP(0),
	/**
	 * The legend is positioned at the bottom
	 */
	BOTTOM(1);


	public static final DashboardChartLegendLocation __DEFAULT = TOP;
	private int _value;

	private DashboardChartLegendLocation(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Any number other than 0 or 1 yields TOP rather than an error.
	 */
	public static DashboardChartLegendLocation valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return TOP;

			case 1:
				return BOTTOM;

			default:
				return __DEFAULT;
		}
	}
}
