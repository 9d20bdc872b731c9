/*
 * Numbers STRING1, NUMBER and DATE_TIME as 0, 1 and 2, so DATE_TIME is 2 here while
 * DashboardDataType gives it 3; valueOf(int) returns null outside 0 to 2.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardGlobalVariableValueType
{
	STRING1(0),
	NUMBER(1),
	DATE_TIME(2);

	private int _value;

	private DashboardGlobalVariableValueType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardGlobalVariableValueType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return STRING1;

			case 1:
				return NUMBER;

			case 2:
				return DATE_TIME;

			default:
				return null;
		}
	}
}
