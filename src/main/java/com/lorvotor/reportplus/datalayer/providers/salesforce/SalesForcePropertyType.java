/*
 * Base property type holding only a name, set by the constructor; setName returns the new name.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForcePropertyType {

	private String _name;
	public String setName(String newValue)
	{
		return (_name = newValue);
	}
	public String getName()
	{
		return _name;
	}
	
	public SalesForcePropertyType(String name)
	{
		setName(name);
	}
	
}
