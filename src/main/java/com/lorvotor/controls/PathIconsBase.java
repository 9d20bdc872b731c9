/*
 * Caches PathIcon objects by string key; checkForIcon returns the cached icon or null, and reset
 * empties the cache.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class PathIconsBase
{
	
	protected HashMap _iconsByKey;
	
	public void reset()
	{
		_iconsByKey.clear();
	}
	
	public PathIconsBase()
	{
		_iconsByKey = new HashMap();
	}
	
	protected PathIcon checkForIcon(String lookupKey)
	{
		if (NativeDictionaryUtility.containsKey(_iconsByKey, lookupKey))
		{
			return (PathIcon) _iconsByKey.get(lookupKey);
		}
		
		return null;
	}
}
