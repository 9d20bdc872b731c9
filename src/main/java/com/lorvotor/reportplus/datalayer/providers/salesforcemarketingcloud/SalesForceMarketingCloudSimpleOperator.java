/*
 * Lists the comparison operators a simple filter can use, each tied to a fixed integer code from 0
 * to 9 in declaration order.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

enum SalesForceMarketingCloudSimpleOperator
{
	EQUALS(0),
	NOT_EQUALS(1),
	GREATER_THAN(2),
	LESS_THAN(3),
	IS_NOT_NULL(4),
	IS_NULL(5),
	GREATER_THAN_OR_EQUAL(6),
	LESS_THAN_OR_EQUAL(7),
	IN(8),
	LIKE(9);

	private int _value;

	private SalesForceMarketingCloudSimpleOperator(int value)
	{
		_value = value;
	}
	public int getValue()
	{
		return _value;
	}
	/**
	 * Maps a code back to its constant, the reverse of getValue; any code outside 0 to 9 returns
	 * null.
	 */
	public static SalesForceMarketingCloudSimpleOperator valueOf(int value)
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
				return LESS_THAN;
			case 4:
				return IS_NOT_NULL;
			case 5:
				return IS_NULL;
			case 6:
				return GREATER_THAN_OR_EQUAL;
			case 7:
				return LESS_THAN_OR_EQUAL;
			case 8:
				return IN;
			case 9:
				return LIKE;
			default:
				return null;
		}
	}
}
