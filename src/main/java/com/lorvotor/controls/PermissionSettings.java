/*
 * Wraps a JSON-backed store and returns the permission values stored under a given key as
 * EMPermissionValues.
 */
package com.lorvotor.controls;

class PermissionSettings extends BackingStoreObjectBase
{

	public PermissionSettings()
	{

	}
	public PermissionSettings(CPJSONObject json)
	{
		super(json);
	}

	public EMPermissionValues getPermissionValues(String name)
	{
		return new EMPermissionValues(this.resolveJSONForKey(name));
	}
}
