/*
 * Lists the token kinds the parser recognizes, each tied to a fixed integer code from 0 to 10 that
 * getValue returns.
 */
package com.lorvotor.mobile.controls;

enum JsonDictionaryTokenType
{
	LEFT_CURLY_BRACKET(0),
	RIGHT_CURLY_BRACKET(1),
	LEFT_SQUARE_BRACKET(2),
	RIGHT_SQUARE_BRACKET(3),
	COLON(4),
	COMMA(5),
	STRING_VALUE(6),
	NUMBER_VALUE(7),
	TRUE_VALUE(8),
	FALSE_VALUE(9),
	NULL_VALUE(10);

	private int _value;
	JsonDictionaryTokenType(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}

	/**
	 * Reverses getValue with the same table, so valueOf(7) gives NUMBER_VALUE; codes outside 0 to
	 * 10 return null rather than throwing.
	 */
	public static JsonDictionaryTokenType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return LEFT_CURLY_BRACKET;
			case 1:
				return RIGHT_CURLY_BRACKET;
			case 2:
				return LEFT_SQUARE_BRACKET;
			case 3:
				return RIGHT_SQUARE_BRACKET;
			case 4:
				return COLON;
			case 5:
				return COMMA;
			case 6:
				return STRING_VALUE;
			case 7:
				return NUMBER_VALUE;
			case 8:
				return TRUE_VALUE;
			case 9:
				return FALSE_VALUE;
			case 10:
				return NULL_VALUE;
			default:
				return null;
		}
	}
}
