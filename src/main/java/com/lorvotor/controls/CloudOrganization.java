/*
 * Abstract backing-store type; subclasses must supply an identifier and a name.
 */
package com.lorvotor.controls;

public abstract class CloudOrganization extends BackingStoreObjectBase
{
	public CloudOrganization()
	{
		
	}
	
	public CloudOrganization(CPJSONObject dictionary)
	{
		super(dictionary);
	}

	public abstract String getIdentifier();
	public abstract String getName();
}
