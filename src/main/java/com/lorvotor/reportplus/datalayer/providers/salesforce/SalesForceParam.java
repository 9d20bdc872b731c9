/*
 * Holds one report parameter: a name, label, default value and a list of allowed
 * SalesForceParamValidValue choices. The list is created in the constructor and never replaced
 * afterwards, so addValidValue always has a list to add to. getValidValues returns that same list,
 * and each setter returns the value it assigns.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import java.util.ArrayList;

public class SalesForceParam {

	public SalesForceParam()
	{
		setValidValues(new ArrayList());
	}
	
	private String _name;
	public String setName(String newValue)
	{
		return (_name = newValue);
	}

	public String getName() {
		return _name;
	}

	private String _label;
	public String setLabel(String newValue)
	{
		return (_label = newValue);
	}

	public String getLabel() {
		return _label;
	}

	private String _defaultValue;
	public String setDefaultValue(String newValue)
	{
		return (_defaultValue = newValue);
	}

	public String getDefaultValue() {
		return _defaultValue;
	}
	
	private ArrayList _validValues;
	private ArrayList setValidValues(ArrayList newValue) {
		return (_validValues = newValue);
	}
	public ArrayList getValidValues()
	{
		return _validValues;
	}
	
	public void addValidValue(SalesForceParamValidValue value) {
		getValidValues().add(value);
	}
	
}
