/*
 * Enum of relationship cardinalities, each tied to an integer code from 0 to 4.
 */
package com.lorvotor.reveal.core.sql;

public enum RelationshipCardinality
{
	UNKNOWN(0),
	MANY_TO_ONE(1),

	ONE_TO_ONE(2),

	MANY_TO_MANY(3),

	ONE_TO_MANY(4);

	public static final RelationshipCardinality __DEFAULT = UNKNOWN;

	private int _value;
	RelationshipCardinality( int val )
	{
		_value = val;
	}

	public int getValue()
	{
		return _value;
	}


	/**
	 * Reverse lookup from code to constant; any code outside 0 to 4 returns UNKNOWN instead of
	 * throwing.
	 */
	public static RelationshipCardinality valueOf(int n)
	{
		switch(n)
		{
			case 0:
				return UNKNOWN;
			case 1:
				return MANY_TO_ONE;
			case 2:
				return ONE_TO_ONE;
			case 3:
				return MANY_TO_MANY;
			case 4:
				return ONE_TO_MANY;
			default:
				return __DEFAULT;
		}
	}
}
