/*
 * Holds a version 4 navigation property: its name via the base class plus its target type and
 * partner name. These are set once in the constructor and are read-only afterwards.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataNavigationPropertyV4 extends ODataBaseNavigationProperty
{
	private String setType(String value)
	{
		this._type = value;
		return value;
	}
	private String _type;
	public String getType()
	{
		return _type;
	}
	
	private String setPartner(String value)
	{
		this._partner = value;
		return value;
	}
	private String _partner;
	public String getPartner()
	{
		return _partner;
	}
	
	public ODataNavigationPropertyV4(String name, String type, String partner)
	{
		super(name);
		setType(type);
		setPartner(partner);
	}
}
