/*
 * Multiplicity values zero-or-one, one and many. Each carries an integer code from 0 to 2, exposed
 * through getValue.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public enum ODataMultiplicity
{
	ODATA_MULTIPLICITY_ZERO_ONE(0),
	ODATA_MULTIPLICITY_ONE(1),
	ODATA_MULTIPLICITY_MANY(2);

	private int _value;

	private ODataMultiplicity(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}
}
