/*
 * Wraps a single option value string, stored as given to the constructor and read back through
 * getValue.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

public class DynamicsAttributeOptionValue 
{
	private String _value;
	public String setValue(String value)
	{
		return _value = value;
	}
	public String getValue()
	{
		return _value;
	}

	public DynamicsAttributeOptionValue(String value)
	{
		setValue(value);
	}
}
