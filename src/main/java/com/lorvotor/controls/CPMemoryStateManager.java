/*
 * A process-wide key-value store: one lazily created shared instance holds a session map, written
 * by setValue and setJsonValue, and a non-session map, written by setValueNonSession. Each static
 * getter reads the session map when it has the key and the non-session map otherwise, so the
 * session value wins for a key in both. manager returns that shared instance whatever contextId is
 * passed, and clear discards it so the next call starts with two empty maps.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPMemoryStateManager {
	static String sessionKey = "IG_MemoryManager";
	static CPMemoryStateManager _manager;
	CPJSONObject _inMemoryState;
	CPJSONObject _inMemoryNonSessionState;

	public CPMemoryStateManager(String contextId) { this(); }

	public CPMemoryStateManager(){
		if (_inMemoryState == null) {
			_inMemoryState = new CPJSONObject();
		}
		
		_inMemoryNonSessionState = new CPJSONObject();
	}
	
	public static CPMemoryStateManager manager(String contextId) { return manager(); }

	static private CPMemoryStateManager manager() {
		if (_manager == null) {
			_manager = new CPMemoryStateManager();
		}
		
		return _manager;
	}
	
	static private CPJSONObject getState() {
		return manager()._inMemoryState;
	}
	
	static private CPJSONObject getNonSessionState()
	{
		return manager()._inMemoryNonSessionState;
	}
	
	static public void clear(){
		_manager = null;
	}
	
	static public boolean containsKey(String key){
		return getState().containsKey(key) || getNonSessionState().containsKey(key);
	}
	
	static public void setValue(String key, Object value){
		getState().setValueForKey(key, value);
		updateSessionStorage();
	}
	
	/**
	 * Static, so all instances share it, and clear leaves it untouched.
	 */
	static java.util.HashMap _dictionaryValues = new java.util.HashMap();

	/**
	 * A dictionary of live objects kept in memory only, never written to session storage; an
	 * unknown key gives an empty one.
	 */
	public java.util.HashMap getDictionaryValue(String key){
		java.util.HashMap value = (java.util.HashMap)_dictionaryValues.get(key);
		// The empty map for an unknown key isn't stored, so edits to it stay local unless passed
		// to setDictionaryValue.
		return value != null ? value : new java.util.HashMap();
	}

	public void setDictionaryValue(String key, java.util.HashMap value){
		_dictionaryValues.put(key, value);
	}

	static public void setValueNonSession(String key, Object value){
		getNonSessionState().setValueForKey(key, value);
	}
	
	static public void setJsonValue(String key, CPJSONObject value){
		getState().setJSONForKey(key, value);
		updateSessionStorage();
	}
	
	/**
	 * A key in neither map is resolved against the non-session map, so the result is whatever its
	 * resolve call gives for a missing key.
	 */
	static public Object getValue(String key){
		if(getState().containsKey(key))
		{
			return getState().resolveObjectForKey(key);
		}else
		{
			return getNonSessionState().resolveObjectForKey(key);
		}
	}
	
	static public String getStringValue(String key){
		if(getState().containsKey(key))
		{
			return getState().resolveStringForKey(key);
		}else
		{
			return getNonSessionState().resolveStringForKey(key);
		}
	}
	
	static public boolean getBoolValue(String key){
		if(getState().containsKey(key))
		{
			return getState().resolveBoolForKey(key);
		}else
		{
			return getNonSessionState().resolveBoolForKey(key);
		}
	}
	
	static public double getDoubleValue(String key){
		if(getState().containsKey(key))
		{
			return getState().resolveDoubleForKey(key);
		}else
		{
			return getNonSessionState().resolveDoubleForKey(key);
		}
	}
	
	static public ArrayList getListValue(String key){
		if(getState().containsKey(key))
		{
			return getState().resolveListForKey(key);
		}else {
			return getNonSessionState().resolveListForKey(key);
		}
	}
	
	static public CPJSONObject getJsonValue(String key){
		if(getState().containsKey(key))
		{
			return getState().resolveJSONForKey(key);
		}else
		{
			return getNonSessionState().resolveJSONForKey(key);
		}
	}
	
	/**
	 * Clears both maps, so removing a session value can't expose a non-session value under the
	 * same key.
	 */
	static public void remove(String key){
		if(getState().containsKey(key))
		{
			getState().removeForKey(key);
		}
		if(getNonSessionState().containsKey(key))
		{
			getNonSessionState().removeForKey(key);
		}
		updateSessionStorage();
	}
	
	private static void updateSessionStorage(){
	}
}
