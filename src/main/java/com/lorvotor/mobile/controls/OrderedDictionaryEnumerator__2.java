/*
 * Walks an ordered dictionary's entries in index order and yields key-value pairs. The position
 * starts before the first entry, moveNext advances it, and getCurrent reads the key at that
 * position and then that key's value.
 */
package com.lorvotor.mobile.controls;

class OrderedDictionaryEnumerator__2<TKey, TValue> implements IEnumerator__1<KeyValuePair__2<TKey, TValue>>, IEnumerator, IHasTypeParameters
{
	private OrderedDictionary__2<TKey, TValue> _dictionary;

	private int _index;

	@Override
	public TypeInfo getTypeInfo()
	{
		TypeInfo enumeratorBase = new TypeInfo(IEnumerator__1.class, new TypeInfo[] { new TypeInfo(KeyValuePair__2.class, new TypeInfo[0]) });

		TypeInfo result = new TypeInfo(OrderedDictionaryEnumerator__2.class);

		TypeInfo[] baseTypes = new TypeInfo[] { enumeratorBase };

		result.baseTypeInfos = baseTypes;
		result.typeParameters = new TypeInfo[] { this.keyType, this.valueType };

		return result;
	}

	protected TypeInfo keyType, valueType;

	private int setIndex(int value)
			{
				_index = value;
				return value;
			}

	private int getIndex()
			{
				return _index;
			}

	private OrderedDictionary__2<TKey, TValue> setDictionary(OrderedDictionary__2<TKey, TValue> value)
			{
				_dictionary = value;
				return value;
			}

	private OrderedDictionary__2<TKey, TValue> getDictionary()
			{
				return _dictionary;
			}

	public OrderedDictionaryEnumerator__2(TypeInfo keyType, TypeInfo valueType, OrderedDictionary__2<TKey, TValue> dictionary)
	{
		this.keyType = keyType;
		this.valueType = valueType;

		// -1 means before the first entry, so the first moveNext lands on index 0; reset returns
		// the position here.
		this.setIndex(-1);
		this.setDictionary(dictionary);
	}

	@Override
	public Object getCurrentObject()
	{
		return this.getCurrent();
	}

	@Override
	public KeyValuePair__2<TKey, TValue> getCurrent()
	{
		// getItem with the int position returns a key, and getItem with that key returns its
		// value.
		TKey key = this.getDictionary().getItem(this.getIndex());
		return new KeyValuePair__2<TKey, TValue>(this.keyType, this.valueType, key, this.getDictionary().getItem(key));
	}

	@Override
	public boolean moveNext()
	{
		this.setIndex(this.getIndex() + 1);
		// Returns false once the position reaches the dictionary's count, which is read again on
		// each call.
		return this.getIndex() < this.getDictionary().getCount();
	}

	public void reset()
	{
		this.setIndex(-1);
	}

	public void dispose()
	{
	}
}
