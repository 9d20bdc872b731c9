/*
 * Keeps key-value pairs in a LinkedHashMap whose keys are either the raw keys or, when a comparer
 * is given, ComparedKey wrappers. Every lookup goes through wrap and every key read back goes
 * through unwrap, so the two must stay in step. Enumeration, getKeys, getValues and copyTo all
 * work from snapshots of the entries in insertion order. getTypeInfo describes the dictionary,
 * with its key and value types, as an IDictionary__2 and as an ICollection__1 and IEnumerable__1
 * of key-value pairs.
 */
package com.lorvotor.mobile.controls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hash dictionary over java.util.LinkedHashMap: entries enumerate in insertion order. With an
 * IEqualityComparer__1 the keys are compared through it instead of equals/hashCode.
 */
class Dictionary__2<TKey, TValue> implements IDictionary__2<TKey, TValue>, IDictionary, IEnumerable, IHasTypeParameters
{
	protected TypeInfo __tKey;
	protected TypeInfo __tValue;
	/**
	 * Null means plain equals and hashCode. Only the comparer constructor sets this field, so a
	 * dictionary never switches between wrapped and raw keys.
	 */
	private IEqualityComparer__1<TKey> _comparer;
	private LinkedHashMap<Object, TValue> _inner = new LinkedHashMap<Object, TValue>();

	public TypeInfo getTypeInfo()
	{
		TypeInfo pairInfo = new TypeInfo(KeyValuePair__2.class, new TypeInfo[] { __tKey, __tValue });
		TypeInfo dictionaryInfo = new TypeInfo(IDictionary__2.class, new TypeInfo[] { __tKey, __tValue });
		TypeInfo collectionInfo = new TypeInfo(ICollection__1.class, new TypeInfo[] { pairInfo });
		TypeInfo enumerableInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { pairInfo });
		TypeInfo t = new TypeInfo(Dictionary__2.class);
		// The base types are listed in this order: the dictionary interface, then the collection
		// of pairs, then the enumerable of pairs.
		t.baseTypeInfos = new TypeInfo[] { dictionaryInfo, collectionInfo, enumerableInfo };
		t.typeParameters = new TypeInfo[] { __tKey, __tValue };
		return t;
	}

	public Dictionary__2(TypeInfo tKey, TypeInfo tValue)
	{
		__tKey = tKey;
		__tValue = tValue;
	}

	/**
	 * The capacity is a hint only: the map grows as needed.
	 */
	public Dictionary__2(TypeInfo tKey, TypeInfo tValue, int capacity)
	{
		this(tKey, tValue);
	}

	public Dictionary__2(TypeInfo tKey, TypeInfo tValue, IEqualityComparer__1<TKey> comparer)
	{
		this(tKey, tValue);
		_comparer = comparer;
	}

	/**
	 * Wraps a key so that the map asks the comparer for equality and hash codes.
	 */
	private final class ComparedKey
	{
		final TKey key;

		ComparedKey(TKey key)
		{
			this.key = key;
		}

		@Override
		public int hashCode()
		{
			return _comparer.getHashCode(key);
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean equals(Object other)
		{
			// Two wrappers are equal only when the comparer says their keys are equal; because of
			// erasure, the instanceof check can only test the raw class.
			return other instanceof Dictionary__2.ComparedKey && _comparer.equals(key, ((ComparedKey) other).key);
		}
	}

	private Object wrap(TKey key)
	{
		// With no comparer, the key is stored as it is, so a null key behaves like the map's own
		// null key. With a comparer, a new wrapper is allocated on every lookup.
		return _comparer == null ? key : new ComparedKey(key);
	}

	@SuppressWarnings("unchecked")
	private TKey unwrap(Object key)
	{
		return _comparer == null ? (TKey) key : ((ComparedKey) key).key;
	}

	/**
	 * A missing key throws, as the indexer of the original collection does.
	 */
	public TValue getItem(TKey key)
	{
		Object k = wrap(key);
		TValue value = _inner.get(k);
		// Both a stored null value and a missing key make get return null, so containsKey is
		// consulted only then to tell them apart. For example, after setItem(k, null), getItem(k)
		// returns null instead of throwing.
		if (value == null && !_inner.containsKey(k))
		{
			throw new IllegalArgumentException("The given key was not present in the dictionary: " + key);
		}
		return value;
	}

	public TValue setItem(TKey key, TValue value)
	{
		// Unlike add, this overwrites an existing entry, and the key keeps the place in
		// enumeration order where it was first inserted.
		_inner.put(wrap(key), value);
		return value;
	}

	public void add(TKey key, TValue value)
	{
		Object k = wrap(key);
		// A duplicate key throws; when a comparer is set, duplicates are judged by the comparer.
		if (_inner.containsKey(k))
		{
			throw new IllegalArgumentException("An item with the same key has already been added: " + key);
		}
		_inner.put(k, value);
	}

	public void add(KeyValuePair__2<TKey, TValue> item)
	{
		add(item.getKey(), item.getValue());
	}

	public boolean containsKey(TKey key)
	{
		return _inner.containsKey(wrap(key));
	}

	public boolean containsValue(TValue value)
	{
		return _inner.containsValue(value);
	}

	public boolean contains(KeyValuePair__2<TKey, TValue> item)
	{
		Object k = wrap(item.getKey());
		if (!_inner.containsKey(k))
		{
			return false;
		}
		TValue value = _inner.get(k);
		// Values are compared with equals, not with the comparer, which applies only to keys.
		return value == null ? item.getValue() == null : value.equals(item.getValue());
	}

	public boolean removeKey(TKey key)
	{
		Object k = wrap(key);
		if (!_inner.containsKey(k))
		{
			return false;
		}
		_inner.remove(k);
		return true;
	}

	public boolean remove(KeyValuePair__2<TKey, TValue> item)
	{
		// Removes the entry only when both key and value match; short-circuit evaluation keeps
		// removeKey from running otherwise.
		return contains(item) && removeKey(item.getKey());
	}

	/**
	 * On a miss the out value is set to null.
	 */
	public boolean tryGetValue(TKey key, ByRefParam<TValue> value)
	{
		Object k = wrap(key);
		if (_inner.containsKey(k))
		{
			value.value = _inner.get(k);
			return true;
		}
		value.value = null;
		return false;
	}

	public void clear()
	{
		_inner.clear();
	}

	public int getCount()
	{
		return _inner.size();
	}

	public boolean getIsReadOnly()
	{
		return false;
	}

	/**
	 * A copy of the keys, taken now: the dictionary may be changed while it is enumerated.
	 */
	public ICollection__1<TKey> getKeys()
	{
		List__1<TKey> keys = new List__1<TKey>(__tKey);
		for (Object k : _inner.keySet())
		{
			// Each stored key is unwrapped, so callers get their own key objects back, not the
			// wrappers.
			keys.add(unwrap(k));
		}
		return keys;
	}

	/**
	 * A copy of the values, in the order of the keys.
	 */
	public ICollection__1<TValue> getValues()
	{
		List__1<TValue> values = new List__1<TValue>(__tValue);
		for (TValue v : _inner.values())
		{
			values.add(v);
		}
		return values;
	}

	public void copyTo(KeyValuePair__2<TKey, TValue>[] array, int arrayIndex)
	{
		for (Map.Entry<Object, TValue> e : _inner.entrySet())
		{
			// The array must have room for getCount entries starting at arrayIndex; an array that
			// is too small throws ArrayIndexOutOfBoundsException partway through the copy.
			array[arrayIndex++] = new KeyValuePair__2<TKey, TValue>(__tKey, __tValue, unwrap(e.getKey()), e.getValue());
		}
	}

	public IEnumerator__1<KeyValuePair__2<TKey, TValue>> getEnumerator()
	{
		// The entries are copied up front, so changes made to the dictionary during enumeration
		// neither affect the enumerator nor cause the map to throw.
		final ArrayList<KeyValuePair__2<TKey, TValue>> entries = new ArrayList<KeyValuePair__2<TKey, TValue>>();
		for (Map.Entry<Object, TValue> e : _inner.entrySet())
		{
			entries.add(new KeyValuePair__2<TKey, TValue>(__tKey, __tValue, unwrap(e.getKey()), e.getValue()));
		}
		return new IEnumerator__1<KeyValuePair__2<TKey, TValue>>()
		{
			// The enumerator starts before the first entry, so moveNext must be called before
			// getCurrent; calling getCurrent first fails on index -1.
			private int _index = -1;

			public KeyValuePair__2<TKey, TValue> getCurrent()
			{
				return entries.get(_index);
			}

			public Object getCurrentObject()
			{
				return getCurrent();
			}

			public boolean moveNext()
			{
				_index++;
				return _index < entries.size();
			}

			public TypeInfo getTypeInfo()
			{
				return new TypeInfo(IEnumerator__1.class, new TypeInfo[] { new TypeInfo(KeyValuePair__2.class, new TypeInfo[] { __tKey, __tValue }) });
			}
		};
	}

	public IEnumerator getEnumeratorObject()
	{
		return getEnumerator();
	}
}
