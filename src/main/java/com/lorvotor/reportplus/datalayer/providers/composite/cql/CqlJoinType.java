/*
 * Lists the four join kinds, each with a fixed integer code from 0 to 3, read through getValue.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

public enum CqlJoinType
{
	INNER_JOIN(0),
	LEFT_JOIN(1),
	RIGHT_JOIN(2),
	FULL_OUTER_JOIN(3);

	private int _value;

	private CqlJoinType(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}
}
