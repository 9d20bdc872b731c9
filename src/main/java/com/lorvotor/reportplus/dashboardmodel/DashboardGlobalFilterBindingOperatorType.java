/*
 * Pairs the binding operators EQUALS, CONTAINS and BETWEEN with 0, 1 and 2; valueOf(int) inverts
 * getValue and returns null for any other number.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardGlobalFilterBindingOperatorType
{
	EQUALS(0),
	CONTAINS(1),
	BETWEEN(2);

	private int _value;

	private DashboardGlobalFilterBindingOperatorType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardGlobalFilterBindingOperatorType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return EQUALS;

			case 1:
				return CONTAINS;

			case 2:
				return BETWEEN;

			default:
				return null;
		}
	}
}
