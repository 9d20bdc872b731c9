/*
 * Mapping kinds: path, dictionary key and dictionary value. Each is paired with an integer code
 * from 0 to 2 that getValue returns.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

public enum JSONMappingType
{
	JSONMAPPING_TYPE_PATH(0),
	JSONMAPPING_TYPE_DICTIONARY_KEY(1),
	JSONMAPPING_TYPE_DICTIONARY_VALUE(2);

	private int _value;

	private JSONMappingType(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}
}
