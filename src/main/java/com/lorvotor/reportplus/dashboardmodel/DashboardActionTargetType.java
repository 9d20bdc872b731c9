/*
 * Pairs each action target with a fixed integer: getValue gives the number, and valueOf(int) turns
 * it back, returning null for any other number.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardActionTargetType
{
	OPEN_DASHBOARD(0),
	OPEN_URL(1);

	/**
	 * __DEFAULT is OPEN_DASHBOARD, the value numbered 0.
	 */
	public static final DashboardActionTargetType __DEFAULT = OPEN_DASHBOARD;
	private int _value;

	private DashboardActionTargetType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardActionTargetType valueOf(int value)
	{
		switch (value)
		{
		case 0:
			return OPEN_DASHBOARD;
		case 1:
			return OPEN_URL;
		}
		return null;
	}
}
