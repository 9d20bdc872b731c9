/*
 * Holds named values in a HashMap with typed getters and setters that convert through
 * NativeDataLayerUtility, plus a separate map for transient values. getType infers a type from the
 * stored value's runtime class, and the copy, key and count methods see only the main map; clone
 * delegates to CloneUtils.cloneDictionary.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.NativeTypedDictionaryType;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeTypedDictionary {

	private HashMap dictionary;
	private HashMap transientDictionary;
	
	public NativeTypedDictionary()
	{
		dictionary = new HashMap();
		transientDictionary = new HashMap();
	}

	/**
	 * Integer gives INT, Double gives DOUBLE1, Boolean gives BOOLEAN1; a missing key or any other
	 * class, such as a Long, gives OBJECT1.
	 */
	public NativeTypedDictionaryType getType(String key)
	{

		NativeTypedDictionaryType type
			= NativeTypedDictionaryType.OBJECT1;
		
		if(dictionary.containsKey(key))
		{
			Object value = dictionary.get(key);
			if(value instanceof Integer)
				type = NativeTypedDictionaryType.INT;
			else if(value instanceof Double)
				type = NativeTypedDictionaryType.DOUBLE1;
			else if(value instanceof Boolean)
				type = NativeTypedDictionaryType.BOOLEAN1;
		}
		
		return type;
	}
	
	public boolean containsKey(String key)
	{

	    
		return dictionary.containsKey(key);
	}
	
	public int getIntValue(String key)
	{

	    
		return NativeDataLayerUtility.toInt(dictionary.get(key), -1);
	}
	
	public int getIntValue(String key, int defaultValue)
	{
	    Object value = dictionary.get(key);
	    
	    if(value != null)
	    {
	    	return NativeDataLayerUtility.toInt(value, defaultValue);
	    }
	    else
	    {
	    	return defaultValue;	    	
	    }		
	}
	
	public void setIntValue(String key, int newValue)
	{

	    
		dictionary.put(key, newValue);
	}
	
	public double getDoubleValue(String key)
	{

	    
		return NativeDataLayerUtility.toDouble(dictionary.get(key));
	}
	
	public void setDoubleValue(String key, double newValue)
	{

	    
		dictionary.put(key, newValue);
	}
	
	public boolean getBoolValue(String key, boolean defaultValue)
	{

	    
		// Checks the key, not the value, so a key holding null (which copyValues can store) goes
		// to toBoolean instead of returning defaultValue.
		if(dictionary.containsKey(key))
		{
			return getBoolValue(key);
		}else
			return defaultValue;
	}
	
	
	public boolean getBoolValue(String key)
	{

	    
		return NativeDataLayerUtility.toBoolean(dictionary.get(key));
	}
	
	public void setBoolValue(String key, boolean newValue)
	{

	    
		dictionary.put(key, newValue);
	}
	
	public Object getObjectValue(String key)
	{

	    
		return dictionary.get(key);
	}
	
	public void setObjectValue(String key, Object newValue)
	{

	    
		// Null removes the key rather than storing it, so containsKey turns false and getType
		// gives OBJECT1 afterwards.
		if(newValue == null)
		{
			dictionary.remove(key);
		}else
			dictionary.put(key, newValue);
	}
	

	public HashMap getValuesDictionary()
	{

	    // Shallow copy: adding or removing keys on it doesn't affect this dictionary, but the
	    // values themselves are shared.
	    return new HashMap(dictionary);
	}
	
    
	public void copyValues(HashMap newValue)
	{
		
		// Merges: keys in newValue overwrite existing ones and all other keys stay.
		for(Object key : newValue.keySet())
		{
			dictionary.put(key, newValue.get(key));
		}
	}

	public void removeKey(String key)
	{

	    dictionary.remove(key);
	}
	
	public ArrayList<String> getAllKeys()
	{

	    return new ArrayList<String>(dictionary.keySet());
	}
	
	public int getCount()
	{

	    return dictionary.size();
	}

	public void setTransientValue(String key, Object value)
	{

	    transientDictionary.put(key, value);
	}
	
	public Object getTransientValue(String key)
	{

	    return transientDictionary.get(key);
	}

	public NativeTypedDictionary clone()
	{

	    return CloneUtils.cloneDictionary(this);
	}
	
}
