/*
 * Pairs each action trigger with an integer; valueOf(int) reverses getValue and returns null for
 * anything but 0 or 1. No __DEFAULT constant is defined here.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardActionTriggerType
{
	SELECT_ROW(0),
	MAXIMIZE(1);

	private int _value;

	private DashboardActionTriggerType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardActionTriggerType valueOf(int value)
	{
		switch (value)
		{
		case 0:
			return SELECT_ROW;
		case 1:
			return MAXIMIZE;
		}
		return null;
	}
}
