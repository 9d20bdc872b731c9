/*
 * Maps keys to values while also keeping parallel key and value lists in insertion order, so
 * callers can iterate by index. A removal deletes the key from the internal dictionary and from
 * the index map, but only marks its slot with "X" in the removed list; the key and value lists
 * keep the entry. Iterating callers must skip every slot where isRemoved is true. When the slot
 * count exceeds three times the live key count, clean compacts all three lists and rewrites the
 * index map, unless cleaning is suspended.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

class FastIterationDictionary
{

	private XPlatList<XPlatModelKey> _keyList;

	public XPlatList<XPlatModelKey> setKeyList(XPlatList<XPlatModelKey> value)
	{
		return _keyList = value;
	}
	public XPlatList<XPlatModelKey> getKeyList()
	{
		return _keyList;
	}
	private XPlatList<Object> _valueList;

	public XPlatList<Object> setValueList(XPlatList<Object> value)
	{
		return _valueList = value;
	}
	public XPlatList<Object> getValueList()
	{
		return _valueList;
	}
	private XPlatList<String> _removedList;

	private XPlatList<String> setRemovedList(XPlatList<String> value)
	{
		return _removedList = value;
	}
	private XPlatList<String> getRemovedList()
	{
		return _removedList;
	}
	/**
	 * Maps each live key to its slot in the key, value and removed lists; removed keys have no
	 * entry here.
	 */
	private XPlatDictionary$2<XPlatModelKey, Integer> _listMap;

	public XPlatDictionary$2<XPlatModelKey, Integer> setListMap(XPlatDictionary$2<XPlatModelKey, Integer> value)
	{
		return _listMap = value;
	}
	public XPlatDictionary$2<XPlatModelKey, Integer> getListMap()
	{
		return _listMap;
	}
	private XPlatDictionary$2<XPlatModelKey, Object> _internalDictionary;

	public FastIterationDictionary()
	{
	    _suspendCleaning = false;
		_internalDictionary = new XPlatDictionary$2<XPlatModelKey, Object>(new TypeInfo(XPlatModelKey.class), new TypeInfo(Object.class));
		setKeyList(new XPlatList<XPlatModelKey>(new TypeInfo(XPlatModelKey.class)));
		setValueList(new XPlatList<>( new TypeInfo(Object.class)));
		setListMap(new XPlatDictionary$2<XPlatModelKey, Integer>(new TypeInfo(XPlatModelKey.class), new TypeInfo(Integer.class)));
		setRemovedList(new XPlatList<>( new TypeInfo(String.class)));
	}
	/**
	 * Appends a new slot at the end of the parallel lists; setItem only calls this for keys that
	 * are absent.
	 */
	public void add(XPlatModelKey key, Object value)
	{
		_internalDictionary.add(key, value);
		getKeyList().add(key);
		getValueList().add(value);
		getListMap().add(key, getKeyList().getCount() - 1);
		getRemovedList().add("");
	}

	/**
	 * Any marker other than "X" counts as a live slot; index is a list position, not a key.
	 */
	public boolean isRemoved(int index)
	{
		return getRemovedList().getItem(index).equals("X");
	}
	public void clear()
	{
		_internalDictionary.clear();
		getKeyList().clear();
		getValueList().clear();
		getListMap().clear();
		for (int i = getRemovedList().getCount() - 1; i >= 0; i--)
		{
			getRemovedList().removeAt(i);
		}
	}

	public boolean containsKey(XPlatModelKey key)
	{
		return _internalDictionary.containsKey(key);
	}

	/**
	 * Counts live keys only, so it can be smaller than the key list length until clean runs.
	 */
	public int getCount()
	{
		return _internalDictionary.getCount();
	}
	private boolean _suspendCleaning;

	public boolean setSuspendCleaning(boolean value)
	{
		_suspendCleaning = value;
		// Re-running the threshold check here means that clearing the flag compacts any removals
		// made while cleaning was suspended.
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
	public boolean remove(XPlatModelKey key)
	{
		boolean value = _internalDictionary.remove(key);
		if (value)
		{
			int index = getListMap().getItem(key);
			getRemovedList().setItem(index, "X");
			getListMap().remove(key);
			// Slot counts include live slots, so with 4 live keys clean runs once a 13th slot
			// exists, that is 9 removed slots; with no live keys, any leftover slot triggers it.
			if (getRemovedList().getCount() > getListMap().getCount() * 3.0)
			{
				clean();
			}
		}
        return value;
	}
	private void clean()
	{
		if (getSuspendCleaning())
		{
			return;
		}

		boolean anyRemoved = false;
		int keptCount = 0;
        int listCount = getRemovedList().getCount();
        for (int i = 0; i < listCount; i++)
        {
			// Removing at i shifts later slots down, so i and listCount step back to re-examine
			// the same position.
			if (isRemoved(i))
			{
				getKeyList().removeAt(i);
				getValueList().removeAt(i);
				getRemovedList().removeAt(i);
				i--;
				listCount--;
				anyRemoved = true;
			}
			else
			{
				// Survivors before the first removal keep their index, so the map is rewritten
				// only after one.
				if (anyRemoved)
				{
					getListMap().remove(getKeyList().getItem(i));
					// keptCount counts the survivors so far, which is this key's slot after
					// compaction.
					getListMap().add(getKeyList().getItem(i), keptCount);
				}
               keptCount++;
			}
		}
	}
	public Object setItem(XPlatModelKey key, Object value)
	{
		if (!containsKey(key))
		{
			add(key, value);
		}
		else
		{
			_internalDictionary.setItem(key, value);
			int index = getListMap().getItem(key);
			getValueList().setItem(index, value);
			getRemovedList().setItem(index, "");
		}
        return value;
	}
	public Object getItem(XPlatModelKey key)
	{
		return _internalDictionary.getItem(key);
	}
}
