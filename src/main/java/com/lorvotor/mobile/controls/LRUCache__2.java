/*
 * Each entry is wrapped in an LRUCacheItem__2 stamped with a counter value on every hit or write,
 * and trim evicts the entry with the lowest stamp until the count fits the limit.
 */
package com.lorvotor.mobile.controls;

/**
 * A dictionary that keeps at most maxItems entries: storing one more drops the entry that was
 * read or written longest ago.
 */
class LRUCache__2<TKey, TValue>
{
	private FastIterationDictionary__2<TKey, LRUCacheItem__2<TKey, TValue>> _innerCache;
	private int _maxItems;
	/**
	 * Incremented before each stamp, so the first stored entry gets 1 and later uses get larger
	 * values; it counts uses, not time.
	 */
	private long _tick;

	public LRUCache__2(TypeInfo keyType, TypeInfo valueType, int maxItems)
	{
		_innerCache = new FastIterationDictionary__2<TKey, LRUCacheItem__2<TKey, TValue>>(keyType,
			new TypeInfo(LRUCacheItem__2.class, new TypeInfo[] { keyType, valueType }));
		_maxItems = maxItems;
	}

	public FastIterationDictionary__2<TKey, LRUCacheItem__2<TKey, TValue>> getInnerCache()
	{
		return _innerCache;
	}

	public int setMaxItems(int value)
	{
		_maxItems = value;
		// Trims at once, so lowering the limit from 10 to 4 drops the six least recently used
		// entries.
		trim();
		return value;
	}


	public int getCount()
	{
		return _innerCache.getCount();
	}

	/**
	 * Checking a key does not count as a use, unlike getItem.
	 */
	public boolean containsKey(TKey key)
	{
		return _innerCache.containsKey(key);
	}

	/**
	 * Null for a key that is not cached. A hit counts as a use.
	 */
	public TValue getItem(TKey key)
	{
		if (!_innerCache.containsKey(key))
		{
			return null;
		}
		LRUCacheItem__2<TKey, TValue> item = _innerCache.getItem(key);
		item.setLastUsed(++_tick);
		return item.getValue();
	}

	public TValue setItem(TKey key, TValue value)
	{
		if (_innerCache.containsKey(key))
		{
			LRUCacheItem__2<TKey, TValue> item = _innerCache.getItem(key);
			item.setValue(value);
			item.setLastUsed(++_tick);
			return value;
		}
		// The new entry is stamped newest before trimming, so it is evicted only when maxItems is
		// 0.
		_innerCache.add(key, new LRUCacheItem__2<TKey, TValue>(key, value, ++_tick));
		trim();
		return value;
	}

	public boolean remove(TKey key)
	{
		return _innerCache.remove(key);
	}

	public void clear()
	{
		_innerCache.clear();
	}

	private void trim()
	{
		// A negative limit turns trimming off.
		while (_maxItems >= 0 && _innerCache.getCount() > _maxItems)
		{
			TKey oldestKey = null;
			long oldest = Long.MAX_VALUE;
			List__1<LRUCacheItem__2<TKey, TValue>> values = _innerCache.getValueList();
			List__1<Boolean> removed = _innerCache.getRemovedList();
			for (int i = 0; i < values.getCount(); i++)
			{
				// Slots flagged removed in the dictionary's backing lists, or empty, are not live
				// entries and are skipped.
				if (removed.inner[i] || values.inner[i] == null)
				{
					continue;
				}
				if (values.inner[i].getLastUsed() < oldest)
				{
					oldest = values.inner[i].getLastUsed();
					oldestKey = values.inner[i].getKey();
				}
			}
			// Stops when no live entry is found, so the loop cannot spin forever.
			if (oldestKey == null)
			{
				return;
			}
			_innerCache.remove(oldestKey);
		}
	}
}
