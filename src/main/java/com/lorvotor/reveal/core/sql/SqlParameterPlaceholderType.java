/*
 * Enum of SQL parameter placeholder styles, each with an integer code.
 */
package com.lorvotor.reveal.core.sql;

public enum SqlParameterPlaceholderType
{
	NONE(0),

	POSITIONAL(1),

	NAMED(2);

	/**
	 * valueOf maps any code other than 0, 1 or 2 to this NONE default.
	 */
	public static final SqlParameterPlaceholderType __DEFAULT = NONE;

	private int _value;
	SqlParameterPlaceholderType( int val )
	{
		_value = val;
	}

	public int getValue()
	{
		return _value;
	}


	public static SqlParameterPlaceholderType valueOf(int n) {
		switch (n) {
			case 0:
				return NONE;

			case 1:
				return POSITIONAL;

			case 2:
				return NAMED;
			default:
				return __DEFAULT;
		}
	}
}
