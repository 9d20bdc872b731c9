package com.lorvotor.mobile.controls;

/**
 * A value held by an LRUCache__2, with the tick of its last use.
 */
class LRUCacheItem__2<TKey, TValue>
{
	private TKey _key;
	private TValue _value;
	private long _lastUsed;

	public LRUCacheItem__2(TKey key, TValue value, long lastUsed)
	{
		_key = key;
		_value = value;
		_lastUsed = lastUsed;
	}

	public TKey getKey()
	{
		return _key;
	}

	public TValue setValue(TValue value)
	{
		_value = value;
		return value;
	}

	public TValue getValue()
	{
		return _value;
	}

	public long setLastUsed(long value)
	{
		_lastUsed = value;
		return value;
	}

	public long getLastUsed()
	{
		return _lastUsed;
	}
}
