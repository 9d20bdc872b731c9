/*
 * Numbers EMPTY, MINUS_SIGN and PARENTHESIS as 0, 1 and 2; valueOf(int) reverses getValue and
 * yields null for any number it does not list.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardNegativeFormatType
{
	EMPTY(0),
	MINUS_SIGN(1),
	PARENTHESIS(2);

	private int _value;

	private DashboardNegativeFormatType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardNegativeFormatType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return EMPTY;

			case 1:
				return MINUS_SIGN;

			case 2:
				return PARENTHESIS;

			default:
				return null;
		}
	}
}
