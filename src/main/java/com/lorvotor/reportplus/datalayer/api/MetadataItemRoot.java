/*
 * A metadata item with one extra flag, isSingleItemProvider, which is carried through copying,
 * JSON loading and toJson alongside the base fields.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class MetadataItemRoot extends MetadataItem
{
	private boolean _isSingleItemProvider;

	public boolean setIsSingleItemProvider(boolean value)
	{
		return _isSingleItemProvider = value;
	}

	public boolean getIsSingleItemProvider()
	{
		return this._isSingleItemProvider;
	}

	public MetadataItemRoot()
	{
		super();
	}

	/**
	 * Copies the flag only when the source is itself a MetadataItemRoot. Copied from a plain
	 * MetadataItem, the flag stays false.
	 */
	public MetadataItemRoot(MetadataItem $$other)
	{
		super($$other);
		MetadataItem $$item = $$other;
		if ($$item instanceof MetadataItemRoot)
		{
			setIsSingleItemProvider(((MetadataItemRoot)$$item).getIsSingleItemProvider());
		}
	}

	public MetadataItemRoot(HashMap $$json)
	{
		super($$json);
		// A missing IsSingleItemProvider key leaves the flag at false.
		if (JsonUtility.containsKey($$json,"IsSingleItemProvider"))
		{
			setIsSingleItemProvider(JsonUtility.loadBool($$json,"IsSingleItemProvider"));
		}
	}

	@Override
	public HashMap toJson()
	{
		HashMap $$json = super.toJson();

		// Writes the flag with saveJsonObject, whereas the base class writes its boolean flags
		// with saveBool.
		JsonUtility.saveJsonObject($$json, "IsSingleItemProvider", getIsSingleItemProvider());

		return $$json;
	}

	@Override
	public Object clone()
	{
		return (Object)new MetadataItemRoot(this);
	}

}
