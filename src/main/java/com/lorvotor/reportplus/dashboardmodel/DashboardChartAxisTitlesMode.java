package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardChartAxisTitlesMode
{
	/**
	 * Hides both X-axis and Y-axis titles
	 */
	NONE(0),
	/**
	 * Shows only X-axis title
	 */
	XAXIS(1),
	/**
	 * Shows only Y-axis title
	 */
	YAXIS(2),
	/**
	 * Shows both X-axis and Y-axis titles
	 */
	BOTH(3);


	public static final DashboardChartAxisTitlesMode __DEFAULT = NONE;
	private int _value;

	private DashboardChartAxisTitlesMode(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Maps a stored number back to its mode; numbers outside 0 to 3 fall back to NONE, which hides
	 * both titles.
	 */
	public static DashboardChartAxisTitlesMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;

			case 1:
				return XAXIS;

			case 2:
				return YAXIS;

			case 3:
				return BOTH;

			default:
				return __DEFAULT;
		}
	}
}
