/*
 * Abstract base for formatting settings that holds an override-defaults flag and a locale string,
 * with copy and JSON constructors for subclasses to chain to.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public abstract class FormattingSpec implements IJSONSerializable
{
	private boolean _overrideDefaultSettings;
	public boolean setOverrideDefaultSettings(boolean value) { return _overrideDefaultSettings = value; }
	public boolean getOverrideDefaultSettings() { return _overrideDefaultSettings; }

	private String _locale;
	public String setLocale(String value) { return _locale = value; }
	public String getLocale() { return _locale; }

	protected FormattingSpec()
	{
	}

	protected FormattingSpec(FormattingSpec other)
	{
		this.setOverrideDefaultSettings(other.getOverrideDefaultSettings());
		this.setLocale(other.getLocale());
	}

	protected FormattingSpec(HashMap jsonObj)
	{
		this.setOverrideDefaultSettings(JsonUtility.loadBool(jsonObj, "OverrideDefaultSettings"));
		this.setLocale(JsonUtility.loadString(jsonObj, "Locale"));
	}

	/**
	 * Picks the subclass from the _type entry: DateFormattingSpecType and NumberFormattingSpecType
	 * are known, and any other name returns null. A map without _type leaves typeName null, so the
	 * equals call throws NullPointerException.
	 */
	public static FormattingSpec fromJson(HashMap jsonObj)
	{
		String typeName = (String)jsonObj.get("_type");

		if (typeName.equals("DateFormattingSpecType"))
			return new DateFormattingSpec(jsonObj);
		else if (typeName.equals("NumberFormattingSpecType"))
			return new NumberFormattingSpec(jsonObj);

		return null;
	}

	public abstract HashMap toJson();
}
