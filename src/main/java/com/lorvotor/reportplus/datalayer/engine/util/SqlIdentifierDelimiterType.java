package com.lorvotor.reportplus.datalayer.engine.util;

/**
 * Defines what kind of delimiters will be used when SQL identifiers are
 * inserted into a query.
 */
public enum SqlIdentifierDelimiterType
{
    /**
     * No delimiter is used.
     */
    NONE(0),

    /**
     * The delimiter chars are brackets.
     */
    BRACKETS(1),

    /**
     * The delimiter char is double quote.
     */
    DOUBLE_QUOTE(2),

    /**
     * The delimiter char is backtick.
     */
    BACK_TICK(3);

    private int _value;

    private SqlIdentifierDelimiterType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Only 0 to 3 map to a constant; any other number falls back to __DEFAULT, which is NONE, so
	 * this never throws for an unknown value.
	 */
	public static SqlIdentifierDelimiterType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NONE;
			case 1:
				return BRACKETS;
			case 2:
				return DOUBLE_QUOTE;
			case 3:
				return BACK_TICK;
			default:
				return __DEFAULT;
		}
	}

	public static final SqlIdentifierDelimiterType __DEFAULT = NONE;

}
