/*
 * Comparison operators with fixed integer codes 0 to 5. valueOf(int) maps a code back, and any
 * other code falls to __DEFAULT (EQUALS): valueOf(9) returns EQUALS.
 */
package com.lorvotor.reveal.core.query;

public enum ComparisonOperator
{
	EQUALS(0),
	NOT_EQUALS(1),
	GREATER_THAN(2),
	GREATER_THAN_OR_EQUAL(3),
	LESS_THAN(4),
	LESS_THAN_OR_EQUAL(5);

	public static final ComparisonOperator __DEFAULT = EQUALS;
	/**
	 * This is the stable code for each constant, independent of declaration order.
	 */
	private int _value;

	private ComparisonOperator(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public static ComparisonOperator valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return EQUALS;

			case 1:
				return NOT_EQUALS;

			case 2:
				return GREATER_THAN;

			case 3:
				return GREATER_THAN_OR_EQUAL;

			case 4:
				return LESS_THAN;

			case 5:
				return LESS_THAN_OR_EQUAL;

			default:
				return __DEFAULT;
		}
	}
}
