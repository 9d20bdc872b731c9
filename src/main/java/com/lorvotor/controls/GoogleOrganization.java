/*
 * Represents an organization by its domain, which serves as both its identifier and its display
 * name.
 */
package com.lorvotor.controls;

public class GoogleOrganization extends CloudOrganization
{
	private String _identifier;
	public String getIdentifier()
	{
		return _identifier;
	}

	private String _name;
	public String getName()
	{
		return _name;
	}

	public GoogleOrganization(String domain)
	{
		this._identifier=domain;
		this._name=domain;

	}
}
