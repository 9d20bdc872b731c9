/*
 * Keeps key-value pairs in a hash dictionary plus a separate key list that records the order in
 * which keys first arrived, so keys can be read by position as well as by key. Every write touches
 * both stores. add appends the key after the dictionary accepts it. setItem appends only keys not
 * already in the list. Counts, lookups, containment, values and copyTo come from the dictionary,
 * while getKeys and index access come from the key list. getTypeInfo describes the generic shape
 * at run time, so type checks can see the key and value types.
 */
package com.lorvotor.mobile.controls;

class OrderedDictionary__2<TKey, TValue> extends OrderedDictionary implements IDictionary__2<TKey, TValue>, IDictionary, IHasTypeParameters
{
        private Dictionary__2<TKey, TValue> _dictionary;
        private Dictionary__2<TKey, TValue> setDictionary(Dictionary__2<TKey, TValue> value) { return _dictionary = value; }
        private Dictionary__2<TKey, TValue> getDictionary() { return _dictionary; }

        private List__1<TKey> _orderedKeys;
        private List__1<TKey> setOrderedKeys(List__1<TKey> value) { return _orderedKeys = value; }
        private List__1<TKey> getOrderedKeys() { return _orderedKeys; }

        protected TypeInfo __tKey;
        protected TypeInfo __tValue;

        @Override
        public TypeInfo getTypeInfo()
        {
            TypeInfo dictionaryInfo = new TypeInfo(IDictionary__2.class, new TypeInfo[] { __tKey, __tValue });
            // The KeyValuePair entries in the collection and enumerable base types carry an empty
            // type-argument array, so only the dictionary entry records the key and value types.
            TypeInfo collectionInfo = new TypeInfo(ICollection__1.class, new TypeInfo[] { new TypeInfo(KeyValuePair__2.class, new TypeInfo[0]) });
            TypeInfo enumerableInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { new TypeInfo(KeyValuePair__2.class, new TypeInfo[0]) });
            TypeInfo t = new TypeInfo(OrderedDictionary__2.class);
            t.baseTypeInfos = new TypeInfo[] { dictionaryInfo, collectionInfo, enumerableInfo };
            t.typeParameters = new TypeInfo[] { __tKey, __tValue };
            return t;
        }

        public OrderedDictionary__2(TypeInfo TKey, TypeInfo TValue)
        {
            __tKey = TKey;
            __tValue = TValue;
            // Both stores are created here with the same key type, and the key list starts empty
            // alongside the empty dictionary.
            setDictionary(new Dictionary__2(__tKey, __tValue));
            setOrderedKeys(new List__1(__tKey));
        }

	    public TKey getItem(int index)
        {
            // This reads the list's backing array directly and does not check the index against
            // getCount; an index beyond the array throws ArrayIndexOutOfBoundsException.
            return getOrderedKeys().inner[index];
        }

	    /**
	     * Replaces the value of a key that is already present, leaving the key at its place in the
	     * order. A new key is added at the end of the order.
	     */
	    public TValue setItem(TKey key, TValue value)
        {
            // The position is found before the dictionary write, and it decides whether the key is
            // new: -1 means append, any other value means keep that slot.
            int i = getOrderedKeys().indexOf(key);
            getDictionary().setItem(key, value);
            if (i < 0) {
                getOrderedKeys().add(key);
            } else {
                getOrderedKeys().inner[i] = key;
            }
            return value;
        }

        public TValue getItem(TKey key)
        {
            return getDictionary().getItem(key);
        }

        public int getLength()
        {
            return getCount();
        }

	    public int getCount()
        {
            return getDictionary().getCount();
        }

	    public IEnumerable__1<TKey> getKeys()
        {
            return getOrderedKeys();
        }

        public IEnumerable__1<TValue> getValues()
        {
            return getDictionary().getValues();
        }

	    public void add(KeyValuePair__2<TKey, TValue> item)
        {
            add(item.getKey(), item.getValue());
        }

	    public void add(TKey key, TValue value)
        {
            // The dictionary add runs first, so if it throws, the key is never appended and the
            // two stores stay the same size.
            getDictionary().add(key, value);
            getOrderedKeys().add(key);
        }

	    public void clear()
        {
            getDictionary().clear();
            getOrderedKeys().clear();
        }

	    public boolean contains(KeyValuePair__2<TKey, TValue> item)
        {
            return getDictionary().contains(item);
        }

	    public boolean containsKey(TKey key)
        {
            return getDictionary().containsKey(key);
        }

	    public void copyTo(KeyValuePair__2<TKey, TValue>[] array, int arrayIndex)
        {
            // The array is filled in the dictionary's enumeration order, not in the order held by
            // the key list.
            getDictionary().copyTo(array, arrayIndex);
        }

	    public boolean getIsReadOnly()
        {
            return false;
        }

	    public IEnumerator__1<KeyValuePair__2<TKey, TValue>> getEnumerator()
        {
            return new OrderedDictionaryEnumerator__2(__tKey, __tValue, this);
        }

	    public boolean remove(KeyValuePair__2<TKey, TValue> item)
        {
            return removeKey(item.getKey());
        }

	    public boolean removeKey(TKey key)
        {
            // The && operator short-circuits, so the key list is searched only when the dictionary
            // actually removed the key; the result is true only when both removals report success.
            return getDictionary().removeKey(key) && getOrderedKeys().remove(key);
        }

	    public boolean tryGetValue(TKey key, final ByRefParam<TValue> value)
        {
            // A miss sets the out value to null as well as returning false, so callers never see a
            // value left over from an earlier call.
            if(getDictionary().containsKey(key)) {
                value.value = getDictionary().getItem(key);
                return true;
            } else {
                value.value = null;
                return false;
            }
        }

        @Override
        public IEnumerator getEnumeratorObject()
        {
            return getEnumerator();
        }

        public Object keyAtIndex(int index)
        {
            return getItem(index);
        }

        public Object valueFromKey(Object key)
        {
            // This is an unchecked cast to the erased key type; no type check happens here before
            // the lookup.
            return getItem((TKey)key);
        }
}
