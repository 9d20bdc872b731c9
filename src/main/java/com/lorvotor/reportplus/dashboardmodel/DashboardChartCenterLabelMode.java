package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardChartCenterLabelMode
{
	/**
	 * Hides the center label text
	 */
	NONE(0),
	/**
	 * Shows only the label
	 */
	LABEL(1),
	/**
	 * Shows only the total value
	 */
	VALUE(2),
	/**
	 * Shows both the label and the total value
	 */
	LABEL_VALUE(3);


	public static final DashboardChartCenterLabelMode __DEFAULT = NONE;
	private int _value;

	private DashboardChartCenterLabelMode(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Maps a stored number back to its mode; numbers outside 0 to 3 fall back to NONE, hiding the
	 * center label.
	 */
	public static DashboardChartCenterLabelMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;

			case 1:
				return LABEL;

			case 2:
				return VALUE;

			case 3:
				return LABEL_VALUE;

			default:
				return __DEFAULT;
		}
	}
}
