/*
 * Keeps an inner dictionary for lookups plus parallel key, value and removed-flag lists and a
 * key-to-slot map, so the entries can be walked in insertion order as plain indexed lists. Adding
 * appends to all four structures. Removing marks the slot as removed and drops its map entry,
 * which leaves a tombstone in the lists. When the lists hold more than three slots per live entry,
 * clean compacts them unless cleaning is suspended. Count, lookups, getKeys and getValues are
 * answered by the inner dictionary alone.
 */
package com.lorvotor.mobile.controls;

/* 
    Dictionary optimized for adding or removing spuriously, where iteration over keys needs to be
    maintained at a top performance level.
*/
class FastIterationDictionary__2<T_KEY,T_VALUE> implements IHasTypeParameters
{
	/**
	 * When true, clean returns at once, so slot indices held by callers stay stable.
	 */
	private boolean _suspendCleaning;
	private List__1<T_KEY> _keyList;
	private List__1<T_VALUE> _valueList;
	/**
	 * Holds an entry for each live key only, so its count is the number of live entries; removed
	 * keys leave the map but stay in the lists.
	 */
	private Dictionary__2<T_KEY, Integer> _listMap;
	/**
	 * Flag i belongs to slot i of the key and value lists; every scan skips slots flagged true.
	 */
	private List__1<Boolean> _removedList;

	/**
	 * Reports this generic type with the key and value TypeInfo passed to the constructor as its
	 * type parameters.
	 */
	public TypeInfo getTypeInfo() { 
		TypeInfo tip = new TypeInfo(FastIterationDictionary__2.class); 
		tip.typeParameters = new TypeInfo[]{keyType, valueType}; 
		return tip; 
	} 

	protected TypeInfo keyType, valueType; 

	public List__1<T_KEY> setKeyList(List__1<T_KEY> value)
	{
		_keyList = value;
		return value;
	}
	public List__1<T_KEY> getKeyList()
	{
		return _keyList;
	}
	
	public List__1<T_VALUE> setValueList(List__1<T_VALUE> value)
	{
		_valueList = value;
		return value;
	}
	public List__1<T_VALUE> getValueList()
	{
		return _valueList;
	}
	
	public List__1<Boolean> setRemovedList(List__1<Boolean> value)
	{
		_removedList = value;
		return value;
	}
	public List__1<Boolean> getRemovedList()
	{
		return _removedList;
	}

	public Dictionary__2<T_KEY, Integer> setListMap(Dictionary__2<T_KEY, Integer> value)
	{
		_listMap = value;
		return value;
	}
	public Dictionary__2<T_KEY, Integer> getListMap()
	{
		return _listMap;
	}
	
	
	
	
	private Dictionary__2<T_KEY, T_VALUE> _internalDictionary;
	
	public FastIterationDictionary__2 (TypeInfo keyType, TypeInfo valueType)
{

		// A null comparer is handed on to the inner dictionary.
		this (keyType, valueType,null);
	this.keyType = keyType;
	this.valueType = valueType;
}


	public FastIterationDictionary__2 (TypeInfo keyType, TypeInfo valueType, IEqualityComparer__1<T_KEY> keyComparer)
	{
		this.keyType = keyType;
		this.valueType = valueType;
		_suspendCleaning = false;
		// Only the inner dictionary gets keyComparer; the list map is built without it.
		_internalDictionary = new Dictionary__2<T_KEY, T_VALUE>(keyType, valueType, keyComparer);
		setKeyList(new List__1<T_KEY>(keyType));
		setValueList(new List__1<T_VALUE>(valueType));
		setListMap(new Dictionary__2<T_KEY, Integer>(keyType, new TypeInfo(Integer.class)));
		setRemovedList(new List__1<Boolean>(new TypeInfo(Boolean.class)));
	}
	public void add (T_KEY key, T_VALUE value)
	{
		// The new slot index is the key list count after the append, minus one; the third add
		// lands in slot 2.
		_internalDictionary.add(key, value);
		getKeyList().add(key);
		getValueList().add(value);
		getListMap().add(key, getKeyList().getCount() - 1);
		getRemovedList().add(false);
	}
	/**
	 * Compares each live slot's value with the inner dictionary's value by reference (!=), so
	 * equal but distinct objects count as a mismatch.
	 */
	public boolean validate ()
	{
		for (int i = 0; i < getKeyList().getCount(); i++)
		{
			if (! getRemovedList().inner[i])
			{
				if (getItem(getKeyList().inner[i]) != getValueList().inner[i])
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only live slots are checked, so a value left in a removed slot never counts as a duplicate.
	 */
	public boolean hasDuplicateValues ()
	{
		HashSet__1<T_VALUE> values = new HashSet__1<T_VALUE>(valueType);
		for (int i = 0; i < getValueList().getCount(); i++)
		{
			if (! getRemovedList().inner[i])
			{
				if (values.contains(getValueList().inner[i]))
				{
					return true;
				}
				else
				{
					values.add(getValueList().inner[i]);
				}
			}
		}
		return false;
	}

	public boolean validateValueKeys (Func__2<T_VALUE, T_KEY> keyFromValue)
	{
		for ( int i = 0; i < getValueList().getCount(); i++)
		{
			if (! getRemovedList().inner[i])
			{
				// keyFromValue must not return null, because equals is called on its result.
				if (!keyFromValue.invoke(getValueList().inner[i]).equals(getKeyList().inner[i]))
				{
					return false;
				}
			}
		}
		return true;
	}

	public void clear ()
	{
		_internalDictionary.clear();
		getKeyList().clear();
		getValueList().clear();
		getListMap().clear();
		getRemovedList().clear();
	}
	public boolean containsKey (T_KEY key)
	{
		return _internalDictionary.containsKey(key);
	}
	public int getCount ()
	{
		return _internalDictionary.getCount();
	}
	public IEnumerable__1<T_KEY> getKeys ()
	{
		return _internalDictionary.getKeys();
	}

	/**
	 * The threshold is checked on every call, but clean returns at once while suspended, so only
	 * setting false can compact; with 10 slots and 3 live, 10 > 9 compacts.
	 */
	public boolean setSuspendCleaning(boolean value)
	{
		_suspendCleaning = value;
		if (getRemovedList().getCount() > getListMap().getCount() * 3.0)
		{
			clean();
		}
		return value;
	}
	public boolean getSuspendCleaning()
	{
		return _suspendCleaning;
	}

	/**
	 * Lists change only if the inner removal succeeds; the key and value stay in their slot,
	 * flagged removed.
	 */
	public boolean remove (T_KEY key)
	{
		boolean success = _internalDictionary.removeKey(key);
		if (success)
		{
			int index = (int)getListMap().getItem(key);
			getRemovedList().inner[index] = true;
			getListMap().removeKey(key);
			// With 7 slots and 2 live entries, 7 > 6 triggers compaction; with 6 slots it does
			// not.
			if (getRemovedList().getCount() > getListMap().getCount() * 3.0)
			{
				clean();
			}
		}
		return success;
	}
	/**
	 * Rebuilds the lists from live slots in their old order and renumbers the map; slots [a, b
	 * removed, c] become a at 0 and c at 1.
	 */
	private void clean ()
	{
		if (getSuspendCleaning())
		{
			return;
		}
		int iterations = getRemovedList().getCount();
		List__1<T_KEY> nkeyList = new List__1<T_KEY>(keyType);
		List__1<T_VALUE> nvalueList = new List__1<T_VALUE>(valueType);
		List__1<Boolean> nremoveList = new List__1<Boolean>(new TypeInfo(Boolean.class));
		int offset = 0;
		for ( int i = 0; i < iterations; i++)
		{
			if (!getRemovedList().inner[i])
			{
				// Each live key's map entry is replaced, removed and then added, so it holds the
				// key's new offset.
				getListMap().removeKey(getKeyList().inner[i]);
				getListMap().add(getKeyList().inner[i], offset);
				nkeyList.add(getKeyList().inner[i]);
				nvalueList.add(getValueList().inner[i]);
				nremoveList.add(false);
				offset++;
			}
		}
		setKeyList(nkeyList);
		setValueList(nvalueList);
		setRemovedList(nremoveList);
	}
	public boolean tryGetValue (T_KEY key, ByRefParam<T_VALUE> value)
	{
	    class TryGetValueClosure<T_KEY, T_VALUE>
	    {
	        public T_KEY key;
	        public ByRefParam<T_VALUE> value;
	    }
	
	    final TryGetValueClosure<T_KEY, T_VALUE> closure = new TryGetValueClosure<T_KEY, T_VALUE>();
	    closure.key = key;
	    closure.value = value;
	
	    return new Object()
	    {
	        public boolean invoke()
	        {
	            // Delegates to the inner dictionary, which writes the found value into the
	            // ByRefParam.
	            return _internalDictionary.tryGetValue(closure.key, closure.value);
	        }
	    }.invoke();
	}
	public IEnumerable__1<T_VALUE> getValues ()
	{
		return _internalDictionary.getValues();
	}

	public T_VALUE setItem (T_KEY key, T_VALUE value)
	{
		// A removed key is absent from the inner dictionary, so it takes the add path and gets a
		// fresh slot at the end.
		if (!containsKey(key))
		{
			add(key, value);
		}
		else
		{
			_internalDictionary.setItem(key, value);
			// An existing key is overwritten in the inner dictionary and in its slot, and the
			// slot's removed flag is cleared.
			int dex = (int)getListMap().getItem(key);
			getValueList().inner[dex] = value;
			getRemovedList().inner[dex] = false;
		}
		return value;
	}
	public T_VALUE getItem (T_KEY key)
	{
		return _internalDictionary.getItem(key);
	}

}
