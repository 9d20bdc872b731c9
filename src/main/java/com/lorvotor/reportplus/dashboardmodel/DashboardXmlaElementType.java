/*
 * Numbers the five element kinds DIMENSION, LEVEL, HIERARCHY, MEMBER and SET as 0 to 4;
 * valueOf(int) maps back and returns null for any other number.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardXmlaElementType
{
	DIMENSION(0),
	LEVEL(1),
	HIERARCHY(2),
	MEMBER(3),
	SET(4);

	private int _value;

	private DashboardXmlaElementType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardXmlaElementType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return DIMENSION;

			case 1:
				return LEVEL;

			case 2:
				return HIERARCHY;

			case 3:
				return MEMBER;

			case 4:
				return SET;

			default:
				return null;
		}
	}
}
