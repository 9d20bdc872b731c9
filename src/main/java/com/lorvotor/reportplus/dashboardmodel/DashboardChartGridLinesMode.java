package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardChartGridLinesMode
{
	/**
	 * Hides both horizontal and vertical grid lines
	 */
	NONE(0),
	/**
	 * Shows only horizontal grid lines
	 */
	HORIZONTAL(1),
	/**
	 * Shows only vertical grid lines
	 */
	VERTICAL(2),
	/**
	 * Shows both horizontal and vertical grid lines
	 */
	BOTH(3);


	public static final DashboardChartGridLinesMode __DEFAULT = NONE;
	private int _value;

	private DashboardChartGridLinesMode(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Maps a stored number back to its mode; numbers outside 0 to 3 fall back to NONE, which hides
	 * all grid lines.
	 */
	public static DashboardChartGridLinesMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;

			case 1:
				return HORIZONTAL;

			case 2:
				return VERTICAL;

			case 3:
				return BOTH;

			default:
				return __DEFAULT;
		}
	}
}
