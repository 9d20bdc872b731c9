/*
 * Provides the model's copy helpers. cloneObject hands a model object to its own clone and returns
 * any other value unchanged. cloneDictionary rebuilds a typed dictionary key by key.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;

public class CloneUtils
{
	public static NativeTypedDictionary cloneDictionary(NativeTypedDictionary source)
	{
		if (source == null)
		{
			return null;
		}

		NativeTypedDictionary result = new NativeTypedDictionary();
		
		ArrayList<String> allKeys = source.getAllKeys();
		for (int i = 0, s = allKeys.size(); i < s; i++)
		{
			String key = allKeys.get(i);
			// Each value is copied with the getter and setter for its recorded type. A type
			// matching no case leaves that key out of the result, and object values keep the same
			// reference.
			switch (source.getType(key))
			{
			case BOOLEAN1:
				result.setBoolValue(key, source.getBoolValue(key));
				break;
			case DOUBLE1:
				result.setDoubleValue(key, source.getDoubleValue(key));
				break;
			case INT:
				result.setIntValue(key, source.getIntValue(key));
				break;
			case OBJECT1:
				result.setObjectValue(key, source.getObjectValue(key));
				break;
			}
		}
		return result;
	}

	public static Object cloneObject(Object obj)
	{
		if (obj == null)
		{
			return null;
		}

		// Only IDashboardModelObject instances are copied; strings, boxed numbers and other
		// objects come back as the same reference.
		if (obj instanceof IDashboardModelObject)
		{
			return ((IDashboardModelObject)obj).clone();
		}
		return obj;
	}

}
