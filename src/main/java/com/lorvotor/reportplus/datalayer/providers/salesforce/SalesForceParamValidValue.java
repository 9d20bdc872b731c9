/*
 * A label and value pair for one allowed parameter choice; each setter stores and returns its
 * argument.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForceParamValidValue {

	private String _label;
	public String setLabel(String newValue)
	{
		return (_label = newValue);
	}

	public String getLabel() {
		return _label;
	}

	private String _value;
	public String setValue(String newValue)
	{
		return (_value = newValue);
	}

	public String getValue() {
		return _value;
	}
	
}
