/*
 * Holds a version 3 navigation property: the name kept by the base class plus the relationship and
 * the roles at both ends. All are fixed at construction because the setters are private.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataNavigationPropertyV3 extends ODataBaseNavigationProperty
{
	private String setRelationship(String value)
	{
		this._relationship = value;
		return value;
	}
	private String _relationship;
	public String getRelationship()
	{
		return _relationship;
	}
	
	private String setToRole(String value)
	{
		this._toRole = value;
		return value;
	}
	private String _toRole;
	public String getToRole()
	{
		return _toRole;
	}
	
	private String setFromRole(String value)
	{
		this._fromRole = value;
		return value;
	}
	private String _fromRole;
	public String getFromRole()
	{
		return _fromRole;
	}
	
	public ODataNavigationPropertyV3(String name, String relationship, String toRole, String fromRole)
	{
		super(name);
		setRelationship(relationship);
		setToRole(toRole);
		setFromRole(fromRole);
	}
}
