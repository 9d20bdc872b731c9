/*
 * JSON value types with integer codes 0 to 5 in declaration order, read through getValue.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

public enum JSONDataType
{
	STRING1(0),
	NUMBER(1),
	BOOLEAN1(2),
	NULL(3),
	ARRAY(4),
	DICTIONARY(5);

	private int _value;

	private JSONDataType(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}
}
