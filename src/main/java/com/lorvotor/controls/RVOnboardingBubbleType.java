/*
 * Ten bubble kinds, each carrying a fixed int code from 0 to 9 that getValue returns and
 * valueOf(int) maps back to the constant.
 */
package com.lorvotor.controls;

public enum RVOnboardingBubbleType
{
	EDITOR_SETTINGS(0),
	EDITOR_FIELDS(1),
	EDITOR_SELECT_VISUALIZATION(2),
	EDITOR_SAVE(3),
	SELECT_SHEET(4),
	SAMPLE_DATA(5),
	DASHBOARD_FILTER(6),
	DRILLDOWN(7),
	CHANGE_VISUALIZATION(8),
	DASHBOARD_LINK(9);

	public static final RVOnboardingBubbleType __DEFAULT = RVOnboardingBubbleType.EDITOR_SETTINGS;
	private RVOnboardingBubbleType(int value)
	{
		_value = value;
	}

	private int _value;
	public int getValue()
	{
		return _value;
	}

	/**
	 * Overloads the generated valueOf(String). Any code outside 0..9 maps to __DEFAULT
	 * (EDITOR_SETTINGS) without throwing, so an unknown code reads back the same as 0.
	 */
	public static RVOnboardingBubbleType valueOf(int intValue)
	{
		switch (intValue)
		{
			case 0:
				return EDITOR_SETTINGS;
			case 1:
				return EDITOR_FIELDS;
			case 2:
				return EDITOR_SELECT_VISUALIZATION;
			case 3:
				return EDITOR_SAVE;
			case 4:
				return SELECT_SHEET;
			case 5:
				return SAMPLE_DATA;
			case 6:
				return DASHBOARD_FILTER;
			case 7:
				return DRILLDOWN;
			case 8:
				return CHANGE_VISUALIZATION;
			case 9:
				return DASHBOARD_LINK;
			default:
				return __DEFAULT;
		}
	}

}
