/*
 * Holds the result of DataAbbrivator.get: the scaled number as text in value, and the unit letter
 * or an empty string in multiplier.
 */
package com.lorvotor.mobile.controls;

class DataAbbrivatorInfo
{
	public DataAbbrivatorInfo()
	{

	}

	private String _multiplier;

	public String setMultiplier(String value)
	{
		this._multiplier = value;
		return value;
	}

	public String getMultiplier()
	{
		return this._multiplier;
	}

	private String _value;

	public String setValue(String value)
	{
		this._value = value;
		return value;
	}

	public String getValue()
	{
		return this._value;
	}
}
