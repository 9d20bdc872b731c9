package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardChartLegendHorizontalAlignment
{
	/**
	 * Aligns the legend to the left
	 */
	LEFT(0),
	/**
	 * Aligns the legend to the center
	 */
	CENTER(1),
	/**
	 * Aligns the legend to the right
	 */
	RIGHT(2);


	public static final DashboardChartLegendHorizontalAlignment __DEFAULT = LEFT;
	private int _value;

	private DashboardChartLegendHorizontalAlignment(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Numbers outside 0 to 2 fall back to LEFT. A new constant needs its own case here, or it
	 * reads back as LEFT.
	 */
	public static DashboardChartLegendHorizontalAlignment valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return LEFT;

			case 1:
				return CENTER;

			case 2:
				return RIGHT;

			default:
				return __DEFAULT;
		}
	}
}
