/*
 * Parameter directions in, out and in-out. Each carries an integer code from 0 to 2, exposed
 * through getValue.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public enum ODataParameterMode
{
	ODATA_PARAMETER_MODE_IN(0),
	ODATA_PARAMETER_MODE_OUT(1),
	ODATA_PARAMETER_MODE_IN_OUT(2);

	private int _value;

	private ODataParameterMode(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}
}
