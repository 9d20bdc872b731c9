package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardStringRuleOperator
{
	/**
	 * Indicates equality.
	 */
	EQUALS(0),
	/**
	 * Indicates inequality.
	 */
	NOT_EQUALS(1),
	/**
	 * Indicates that the value in the cell contains the rule value.
	 */
	CONTAINS(2),
	/**
	 * Indicates that the value in the cell does not contain the rule value.
	 */
	NOT_CONTAINS(3),
	/**
	 * Indicates that the string in the cell starts with the rule value.
	 */
	STARTS_WITH(4),
	/**
	 * indicates that the string in the cell ends with the rule value.
	 */
	ENDS_WITH(5),
	/**
	 * indicates that the cell value is empty.
	 */
	EMPTY(6),
	/**
	 * indicates that the cell value is not empty.
	 */
	NOT_EMPTY(7);


	/**
	 * EQUALS is both code 0 and the value for unrecognised codes.
	 */
	public static final DashboardStringRuleOperator __DEFAULT = EQUALS;
	private int _value;

	private DashboardStringRuleOperator(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Each case must match the number given to its constant. Codes outside 0 to 7, such as 8, read
	 * back as EQUALS instead of throwing.
	 */
	public static DashboardStringRuleOperator valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return EQUALS;

			case 1:
				return NOT_EQUALS;

			case 2:
				return CONTAINS;

			case 3:
				return NOT_CONTAINS;

			case 4:
				return STARTS_WITH;

			case 5:
				return ENDS_WITH;

			case 6:
				return EMPTY;

			case 7:
				return NOT_EMPTY;

			default:
				return __DEFAULT;
		}
	}
}
