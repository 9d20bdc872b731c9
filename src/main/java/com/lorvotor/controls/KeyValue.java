/*
 * Pairs a key with a value of any type. Both are set once by the constructor through private
 * setters, so they cannot be reassigned afterwards, and either may be null.
 */
package com.lorvotor.controls;

public class KeyValue
{
	private Object _key;
	
	private Object setKey(Object value)
	{
		this._key = value; 
		return value;
	
	}
	
	public Object getKey()
	{
		return _key;
	}
	
	private Object _value;
	
	private Object setValue(Object value)
	{
		this._value = value; 
		return value;
	
	}
	
	public Object getValue()
	{
		return _value;
	}
	
	public KeyValue(Object key, Object value)
	{
		setKey(key);
		setValue(value);
	}
}
