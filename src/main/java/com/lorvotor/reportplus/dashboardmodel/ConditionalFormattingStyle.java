package com.lorvotor.reportplus.dashboardmodel;

public enum ConditionalFormattingStyle
{
	/**
	 * Disabled conditional formatting
	 */
	NONE(0),
	/**
	 * Enabled rules-based conditional formatting
	 */
	RULES(1),
	/**
	 * Enabled scale-based conditional formatting
	 */
	SCALES(2),
	/**
	 * Enabled bar-based conditional formatting
	 */
	BARS(3);


	public static final ConditionalFormattingStyle __DEFAULT = NONE;
	private int _value;

	private ConditionalFormattingStyle(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * This is the inverse of getValue; any number outside 0 to 3, such as 7 or -1, yields NONE
	 * instead of throwing.
	 */
	public static ConditionalFormattingStyle valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;

			case 1:
				return RULES;

			case 2:
				return SCALES;

			case 3:
				return BARS;

			default:
				return __DEFAULT;
		}
	}
}
