/*
 * SQL element kinds with codes 0 to 4. valueOf(int) finds a code's constant by linear search and
 * falls back to TABLE, so valueOf(7) returns TABLE, just as valueOf(0) does.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

public enum SqlElementType
{
	TABLE(0),
	VIEW(1),
	PROCEDURE(2),
	FUNCTION(3),
	SYNONYM(4);

	public static final SqlElementType __DEFAULT = TABLE;

	private int _value;

	private SqlElementType(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}

	public static SqlElementType valueOf(int value)
	{
		for (SqlElementType type : values())
		{
			if (type._value == value)
				return type;
		}
		return __DEFAULT;
	}
}
