/*
 * Lists relationship cardinalities, each tied to a fixed integer code, and maps a code back to its
 * constant.
 */
package com.lorvotor.reveal.core.db;

public enum RelationshipCardinality
{
	UNKNOWN(0), MANY_TO_ONE(1), ONE_TO_ONE(2), MANY_TO_MANY(3), ONE_TO_MANY(4);

	public static final RelationshipCardinality __DEFAULT = UNKNOWN;

	private int _value;

	private RelationshipCardinality(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return _value;
	}

	// Unknown values map to __DEFAULT
	public static RelationshipCardinality valueOf(int value)
	{
		// Codes 0 to 4 map one to one; any other code, e.g. 7 or -1, falls through to UNKNOWN.
		switch (value)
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
