/*
 * Keeps one key and value, with no setters, together with the TypeInfo of each type argument,
 * which getTypeInfo reports at run time.
 */
package com.lorvotor.mobile.controls;

/**
 * A key and its value, as a dictionary hands out its entries.
 */
class KeyValuePair__2<TKey, TValue> implements IHasTypeParameters
{
	protected TypeInfo __tKey;
	protected TypeInfo __tValue;
	private TKey _key;
	private TValue _value;

	public TypeInfo getTypeInfo()
	{
		TypeInfo t = new TypeInfo(KeyValuePair__2.class);
		// Key type first, then value type, matching the order of the class's type parameters.
		t.typeParameters = new TypeInfo[] { __tKey, __tValue };
		return t;
	}

	public KeyValuePair__2(TypeInfo tKey, TypeInfo tValue, TKey key, TValue value)
	{
		__tKey = tKey;
		__tValue = tValue;
		_key = key;
		_value = value;
	}

	public TKey getKey()
	{
		return _key;
	}

	public TValue getValue()
	{
		return _value;
	}
}
