/*
 * Reduces a URL field value to its "Url" entry; when Caster.dynamicCast yields no HashMap, the
 * result is null.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;

import java.util.HashMap;

class URLFieldValueConverter implements ValueConverter
{
	public URLFieldValueConverter()
	{
	}

	public Object convert(Object value)
	{
		HashMap<String, Object> dict = Caster.dynamicCast(value, HashMap.class);
		
		if (dict == null)
		{
			return null;
		}
		else
		{
			return dict.get("Url");
		}
	}

	/**
	 * Shared instance; convert keeps no state, so one object serves all calls.
	 */
	public static ValueConverter instance = new URLFieldValueConverter();
}
