package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardChartLineStyle
{
	/**
	 * The lines are rendered as dashed
	 */
	DASHED(0),
	/**
	 * The lines are continuous
	 */
	SOLID(1),
	/**
	 * The lines are rendered as dotted
	 */
	DOTTED(2),
	/**
	 * The lines are rendered as dash dot
	 */
	DASH_DOT(3),
	/**
	 * The lines are rendered as dash dot dot
	 */
	DASH_DOT_DOT(4);


	/**
	 * DASHED, not SOLID, is both code 0 and the fallback.
	 */
	public static final DashboardChartLineStyle __DEFAULT = DASHED;
	private int _value;

	private DashboardChartLineStyle(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Numbers outside 0 to 4 read back as DASHED.
	 */
	public static DashboardChartLineStyle valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return DASHED;

			case 1:
				return SOLID;

			case 2:
				return DOTTED;

			case 3:
				return DASH_DOT;

			case 4:
				return DASH_DOT_DOT;

			default:
				return __DEFAULT;
		}
	}
}
