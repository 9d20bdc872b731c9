package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardUrlTargetType
{
	/**
	 * The URL will be opened in a new blank Web Browser tab
	 */
	BLANK(0),
	/**
	 * The URL will be opened in the current Web Browser tab
	 */
	SELF(1);


	public static final DashboardUrlTargetType __DEFAULT = BLANK;
	private int _value;

	private DashboardUrlTargetType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Any number other than 0 or 1 yields BLANK, which opens a new tab.
	 */
	public static DashboardUrlTargetType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return BLANK;

			case 1:
				return SELF;

			default:
				return __DEFAULT;
		}
	}
}
