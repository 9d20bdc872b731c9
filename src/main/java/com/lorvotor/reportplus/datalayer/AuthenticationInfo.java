package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthenticationInfo {

	private HashMap properties = new HashMap();

	public AuthenticationInfo() {
	}

	/**
	 * Each subclass loads its own keys from the JSON object.
	 */
	public AuthenticationInfo(HashMap jsonObject) {
	}

	/**
	 * The type name of a subclass's JSON form.
	 */
	protected String getJsonType() {
		return null;
	}
	
	public String getProperty(String key){
		if(properties.containsKey(key))
			return (String)properties.get(key);
		
		return null;
	}
	
	/**
	 * A null value removes the key instead of storing null, so getProperty returns null only for
	 * absent keys.
	 */
	public void setProperty (String key, String value){
		if(value == null){
			if(properties.containsKey(key)){
				properties.remove(key);
			}
			return;
		}
		properties.put(key, value);
	}
	
	public ArrayList<String> getPropertyNames() {
		return NativeDataLayerUtility.getCPDictionaryKeys(properties);
	}
}
