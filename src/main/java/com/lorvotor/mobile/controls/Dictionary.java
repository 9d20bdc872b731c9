package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
 * Untyped dictionary: any key to any value. Unlike the typed Dictionary__2, a missing key reads
 * as null.
 */
class Dictionary
{
	private HashMap<Object, Object> _inner = new HashMap<Object, Object>();

	public Dictionary()
	{
	}

	public boolean containsKey(Object key)
	{
		return _inner.containsKey(key);
	}

	public Object getItem(Object key)
	{
		return _inner.get(key);
	}

	public Object setItem(Object key, Object value)
	{
		_inner.put(key, value);
		return value;
	}

	public void remove(Object key)
	{
		_inner.remove(key);
	}
}
