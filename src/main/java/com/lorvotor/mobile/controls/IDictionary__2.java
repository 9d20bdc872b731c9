/*
 * A generic key-value map that is also a collection and enumerable of KeyValuePair__2 entries. It
 * adds key and value views, get and set by key, add, key checks, removal by key, clear, count, and
 * a tryGetValue that hands its value back through a ByRefParam.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IDictionary__2<TKey, TValue> extends ICollection__1<KeyValuePair__2<TKey, TValue>>, IEnumerable__1<KeyValuePair__2<TKey, TValue>>, IEnumerable, IHasTypeParameters
{
	IEnumerable__1<TKey> getKeys();

	IEnumerable__1<TValue> getValues();

	TValue getItem(TKey key);

	TValue setItem(TKey key, TValue value);

	void add(TKey key, TValue value);

	boolean containsKey(TKey key);

	boolean removeKey(TKey key);

	boolean tryGetValue(TKey key, ByRefParam<TValue> value);

	void clear();

	int getCount();

	TypeInfo getTypeInfo();
}
