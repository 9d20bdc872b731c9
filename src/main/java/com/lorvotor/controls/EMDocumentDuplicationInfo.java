/*
 * Builds a backing-store record describing a document duplication. It holds the document ids under
 * "ids" and the fields to select under "select". Per-document field overrides sit under
 * "overrides", keyed by document id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMDocumentDuplicationInfo extends BackingStoreObjectBase {
	
	private static String idsKey = "ids";
	private static String overridesKey = "overrides";
	private static String selectKey = "select";
	
	public EMDocumentDuplicationInfo()
	{
		// The ids and select entries are created up front so the add methods can use them
		// directly. Overrides are created on first use.
		setValueForKey(idsKey, new ArrayList());
		setValueForKey(selectKey, new HashMap());
	}
	
	public void addDocumentId(String backingId)
	{
		resolveListForKey(idsKey).add(backingId);
	}
	
	public CPJSONObject getSelectValue()
	{
		return resolveJSONForKey(selectKey);
	}
	
	public void addField(String key)
	{
		HashMap select = (HashMap)resolveObjectForKey(selectKey);
		// The key is selected with a null value; addFieldWithValue stores an explicit value
		// instead.
		select.put(key, null);
	}

	public void addFieldWithValue(String key, Object value)
	{
		HashMap select = (HashMap)resolveObjectForKey(selectKey);
		select.put(key, value);
	}
	
	
	public void addDocumentFieldWithValue(String documentId, String key, Object value)
	{
		HashMap overrides = (HashMap)resolveObjectForKey(overridesKey);

		if(overrides == null)
		{
			overrides = new HashMap();
			setValueForKey(overridesKey, overrides);
		}
		
		HashMap documentOverrides = null;
		// The first override for a document creates its map; later calls merge into that map, and
		// a repeated key overwrites the earlier value.
		if (NativeJSONUtility.containsKey(overrides, documentId))
		{
			documentOverrides = (HashMap) overrides.get(documentId);
		}
		else
		{
			documentOverrides = new HashMap();
			overrides.put(documentId, documentOverrides);

		}
		documentOverrides.put(key, value);
	}
}
