/*
 * Wraps a raw HashMap as a mutable JSON object, built from a string, a native JSON object or an
 * existing map. setJSON is where the map is replaced, and it calls the jSONSet hook each time,
 * including from the constructors. Setters remove a key when given null. Typed getters read
 * through resolveObjectForKey or resolveObjectForPath, which turn JSON null into null, and then
 * cast or convert the result. Key paths walk nested objects, and a nested value stored as a JSON
 * string is parsed on the way.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPJSONObject {
	public static CPJSONObject createFromString(String json){
		if(json == null){
			return null;
		}
		// When deserialization returns null, the factory returns null instead of an empty object.
		HashMap dict = NativeJSONUtility.deserialize(json);
		if(dict != null){
			return new CPJSONObject(dict);
		}
		else {
			return null;
		}		
	}
	public static CPJSONObject createFromJSONObject(Object json){
		return new CPJSONObject(NativeJSONUtility.convertJsonObjectToDictionary(json));
	}
	/**
	 * Hook that runs after every map change made through setJSON; subclasses override it to react
	 * to new data.
	 */
	protected void jSONSet(){}
	public CPJSONObject(HashMap json){
		this.setJSON(json);
	}
	@SuppressWarnings("rawtypes")
	public void setJSON(HashMap json){
		// A null map is replaced by an empty one, so _dictionary is never null after construction.
		if(json != null){
			// The map is stored as given, so later changes through this object show in the
			// caller's map and the reverse.
			_dictionary = json;
		}
		else {
			_dictionary = new HashMap();
		}
		this.jSONSet();
	}
	public CPJSONObject(){
		this.setJSON(new HashMap());
	}
	public static CPJSONObject createNew(){
		return new CPJSONObject();
	}
	public CPJSONObject add(String name, Object value){
		this.setValueForKey(name, value);
		return this;
	}
	
	public CPJSONObject cloneJSON(){
		// Deep copy by serializing and parsing again; it gives null if the text does not parse
		// back.
		return CPJSONObject.createFromString(this.convertToString());
	}
	@SuppressWarnings({ "rawtypes" })
	public ArrayList getKeys(){	
		
		return NativeJSONUtility.getKeys(_dictionary);
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap getStoreJSON(){
		HashMap retVal = new HashMap();
		// The live map is wrapped under a single "store" key.
		retVal.put("store", _dictionary);
		return retVal;
	}
	@SuppressWarnings("unchecked")
	public void setValueForKey(String name, Object value){
		// A null name with a non-null value matches neither branch and is ignored. A null value
		// removes the key.
		if(value != null && name != null){
			_dictionary.put(name, value);
		}
		else if(value == null){
			this.removeForKey(name);
		}
	}
	public void setJSONForKey(String name, CPJSONObject value){
		if(value != null && name != null){
			@SuppressWarnings({ "rawtypes" })
			HashMap hashVal = value._dictionary;
			_dictionary.put(name, hashVal);
		}
		else if(value == null){
			this.removeForKey(name);
		}
	}
	@SuppressWarnings("rawtypes")
	public HashMap getJSONObject(){
		// Returns the live map, not a copy.
		return _dictionary;
	}
	public void removeForKey(String name){
		// Null and empty names are ignored.
		if(name != null && name.length() > 0){
            _dictionary.remove(name);
        }
	}
	public String convertToString(){
		return NativeJSONUtility.serialize(_dictionary);
	}
    /**
     * Walks keys one level at a time. For ["a","b"] on {"a":"{\"b\":5}"}, the value of "a" is a
     * string, so it is parsed and "b" gives 5. A missing key or JSON null anywhere gives null. An
     * empty key list gives the root map.
     */
    @SuppressWarnings({ "rawtypes" })
	protected Object resolveObjectForPath(ArrayList keys){
		int index = 0;
		int length = 0;
		Object retVal = null;
		@SuppressWarnings("unchecked")
		HashMap json = _dictionary;
		retVal = json;
		length = keys.size();
		for(index = 0; index < length; index++){
			String currKey = (String)keys.get(index);
			if(NativeJSONUtility.containsKey(json, currKey)){
				retVal = json.get(currKey);
				if(NativeJSONUtility.isJSONNullValue(retVal)){
					retVal = null;
					break;
				}
				else {
					// Only values before the last key are turned into maps; the last value is
					// returned as stored.
					if(index < length - 1){
						if(retVal instanceof String){
							json = NativeJSONUtility.deserialize((String)retVal);								
						}
						else {
							json = NativeJSONUtility.convertJsonObjectToDictionary(retVal);
						}
					}
				}
			}
			else {
				retVal = null;
				break;
			}
		}		
		if(retVal != null && NativeJSONUtility.isJSONNullValue(retVal)){
			retVal = null;
		}
		return retVal;
	}
	/**
	 * Reads one top-level key; a missing key and JSON null both give null.
	 */
	@SuppressWarnings("rawtypes")
	public Object resolveObjectForKey(String key){
		Object retVal = null;
		HashMap json = this._dictionary;
		if(NativeJSONUtility.containsKey(json, key)){
			retVal = json.get(key);
			if(retVal != null && NativeJSONUtility.isJSONNullValue(retVal)){
				retVal = null;
			}
		}
		return retVal;
	}
	@SuppressWarnings("rawtypes")
	public boolean containsKey(String key) {
	    HashMap dict = this._dictionary;
	    return NativeJSONUtility.containsKey(dict, key);
	}
	/**
	 * The converted list is written back under the key, so later reads get the list; a null result
	 * removes the key.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList resolveListForKey(String key){
		ArrayList retVal = NativeJSONUtility.convertJsonArrayToList(this.resolveObjectForKey(key));
		this.setValueForKey(key, retVal);
		return retVal;
	}
	@SuppressWarnings({ "rawtypes" })
	public ArrayList resolveListForKeyPath(ArrayList keyPath){
		ArrayList retVal = NativeJSONUtility.convertJsonArrayToList(this.resolveObjectForPath(keyPath));
		return retVal;
	}
	/**
	 * If the conversion yields null, the constructor puts in an empty map, so the result is never
	 * null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public CPJSONObject resolveJSONForKey(String key){
		CPJSONObject retVal = new CPJSONObject(NativeJSONUtility.convertJsonObjectToDictionary(resolveObjectForKey(key)));
		return retVal;
	}
	public String resolveStringForKey(String key){
		String retVal = null;
		Object obj = this.resolveObjectForKey(key);
		if(obj != null){
			if(obj instanceof String){
				retVal = (String)obj;
			}
			else {
				// Non-string values are rendered as text, so numbers and booleans can be read as
				// strings.
				retVal = NativeStringUtility.toString(obj);
			}
		}
		return retVal;
	}
    /**
     * The path must end at a string or nothing; any other type makes the cast throw
     * ClassCastException.
     */
    @SuppressWarnings({ "rawtypes" })
	public String resolveStringForKeyPath(ArrayList keyPath){
		String retVal = (String)resolveObjectForPath(keyPath);
		return retVal;
	}
	/**
	 * Colours are stored as plain integers and use the same conversion as resolveIntegerForKey.
	 */
	public int resolveColorIntForKey(String key){

        Object obj = resolveObjectForKey(key);
	    
	    return convertToInt(obj);
	}
	public int resolveIntegerForKey(String key){

        Object obj = resolveObjectForKey(key);

        return convertToInt(obj);
	}

	/**
	 * defaultVal applies only when the key is absent or holds JSON null.
	 */
	public int resolveIntegerForKey(String key, int defaultVal){
		return resolveObjectForKey(key) == null ? defaultVal : resolveIntegerForKey(key);
	}
    /**
     * Null gives 0. A string is parsed as a double and truncated toward zero, so "7.9" gives 7 and
     * "-2.5" gives -2. Any other type must be an Integer, or the cast throws.
     */
    private int convertToInt(Object obj)
    {
        int retVal = 0;
        if(obj != null){
			if(obj instanceof String){
				double doubleVal = NativeStringUtility.convertToDouble((String)obj);
				retVal = (int)doubleVal;
			}
			else {							
				retVal = (Integer)obj;
			}
		}

        return retVal;

    }
	@SuppressWarnings({ "rawtypes" })
	public int resolveIntegerForKeyPath(ArrayList keyPath) {

        Object obj = resolveObjectForPath(keyPath);

        return convertToInt(obj);
	}
	/**
	 * A Long is returned directly; if that cast fails, the value is cast to Integer instead.
	 */
	@SuppressWarnings({ "rawtypes" })
	public long resolveLongForKeyPath(ArrayList keyPath) {
		long retVal = 0;
		Object obj = resolveObjectForPath(keyPath);
		if(obj == null){
			retVal = 0;
		}
		else {
			try {
				retVal = (Long)obj;
			}
			catch(Exception ex){
				retVal = (Integer)obj;
			}							
		}
		return retVal;
	}
	/**
	 * Despite the name, the value must be an Integer, and the result is an int.
	 */
	public int resolveULongForKey(String key) {
		int retVal = 0;
		Object obj = resolveObjectForKey(key);
		if(obj == null){
			retVal = 0;
		}
		else {
			retVal = (Integer)obj;							
		}
		return retVal;
	}
	/**
	 * Null gives 0. Strings go through Long.parseLong when allowed and give -1 otherwise. Doubles
	 * pass through long, so 3.9 gives 3 and 5e9 gives 5000000000. Any other type must be a
	 * Long.
	 */
	public static long resolveLongFromObject(Object jsonObj, boolean allowConvertFromString){
		long retVal = 0;
		if(jsonObj == null){
			retVal = 0;
		}
		else {
			if(jsonObj instanceof String){
				if(allowConvertFromString){
					// A string that is not a whole number makes parseLong throw
					// NumberFormatException.
					retVal = Long.parseLong((String)jsonObj);
				}
				else {
					retVal = -1;
				}					
			}
			else if(jsonObj instanceof Double){
				retVal = (long)((Double)jsonObj).doubleValue();
			}
			else if(jsonObj instanceof Integer){
				retVal = (Integer)jsonObj;
			}
			else {
				retVal = (Long)jsonObj;
			}
		}
		return retVal;
	}
	public long resolveLongForKey(String key){
		Object obj = resolveObjectForKey(key);

		return resolveLongFromObject(obj, true);

	}
	/**
	 * An Integer is widened to double; any other non-null value must be a Double.
	 */
	public double resolveDoubleForKey(String key){
		double retVal = 0.0;
		Object obj = resolveObjectForKey(key);
		if(obj == null){
			retVal = 0.0;
		}
		else {
			if(obj instanceof Integer){
				retVal = (double)(Integer)obj;
			}
			else {
				retVal = (Double)obj;							
			}
		}
		return retVal;
	}
	/**
	 * Only a Double is accepted here; an Integer at the end of the path makes the cast throw.
	 */
	@SuppressWarnings({ "rawtypes" })
	public double resolveDoubleForKeyPath(ArrayList keyPath) {
		double retVal = 0.0;
		Object obj = resolveObjectForPath(keyPath);
		if(obj == null){
			retVal = 0.0;
		}
		else {
			retVal = (Double)obj;
		}
		return retVal;
	}
	
	public boolean resolveBoolForKey(String key){
		return resolveBoolForKey(key, false);
	}
	/**
	 * defaultVal is used only when the key is absent or holds JSON null; a present value must be a
	 * Boolean.
	 */
	public boolean resolveBoolForKey(String key, boolean defaultVal){
		boolean retVal = false;
		Object obj = resolveObjectForKey(key);
		if(obj != null){							
			retVal = (Boolean)obj;
		}
		else {
			retVal = defaultVal;
		}
		return retVal;
	}
	
	/**
	 * Backing map for every read and write; setJSON makes it non-null.
	 */
	@SuppressWarnings("rawtypes")
	HashMap _dictionary;
}
