/*
 * Read-only view of an API key record stored as JSON: each getter resolves one field by its key
 * name, and the scopes come back as an untyped list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMApiKey extends BackingStoreObjectBase
{
	public EMApiKey()
	{
	}
	
	public EMApiKey(CPJSONObject json)
	{
		super(json);
	}
	
	public String getId()
	{
		return this.resolveStringForKey("id");
	}

	public String getName()
	{
		return this.resolveStringForKey("name");
	}
	
	public String getKey()
	{
		return this.resolveStringForKey("key");
	}
	
	public String getHint()
	{
		return this.resolveStringForKey("hint");
	}

	public ArrayList getScopes()
	{
		return this.resolveListForKey("scopes");
	}
}
