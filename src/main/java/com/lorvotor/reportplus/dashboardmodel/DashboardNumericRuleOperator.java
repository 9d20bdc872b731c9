/*
 * Holds one operator, GREATER_THAN (0); valueOf(int) returns it for every input, since unknown
 * numbers fall back to __DEFAULT, so it never returns null.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardNumericRuleOperator
{
	GREATER_THAN(0);

	public static final DashboardNumericRuleOperator __DEFAULT = GREATER_THAN;
	private int _value;

	private DashboardNumericRuleOperator(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static DashboardNumericRuleOperator valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return GREATER_THAN;

			default:
				return __DEFAULT;
		}
	}
}
