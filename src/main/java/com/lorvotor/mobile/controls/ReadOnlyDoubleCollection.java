/*
 * Wraps a list of Double values behind both the generic and the object-typed list interfaces.
 * Reads such as getItem, getCount, contains, indexOf, copyTo and enumeration go straight to the
 * wrapped list. add, insert, remove, removeAt and clear do nothing, and the fixed-size and
 * read-only flags report true. Object-typed members cast to Double and then delegate to the typed
 * members or to the wrapped list.
 */
package com.lorvotor.mobile.controls;

/* private */class ReadOnlyDoubleCollection 
	implements IList__1<Double>, 
	IList
{
	/* override */public TypeInfo getTypeInfo()
	{
		// Builds a new TypeInfo on each call. It names the three generic interfaces over Double as
		// base types and lists no type parameters.
		TypeInfo _Double_1 = new TypeInfo(IList__1.class, new TypeInfo[]{new TypeInfo(Double.class)});
		TypeInfo _Double_2 = new TypeInfo(ICollection__1.class, new TypeInfo[]{new TypeInfo(Double.class)});
		TypeInfo _Double_3 = new TypeInfo(IEnumerable__1.class, new TypeInfo[]{new TypeInfo(Double.class)});
		
		TypeInfo retVal = new TypeInfo(ReadOnlyDoubleCollection.class);
		retVal.baseTypeInfos = new TypeInfo[]{
			_Double_1, _Double_2, _Double_3
		};
		
		retVal.typeParameters = new TypeInfo[]{ };
		
		return retVal;
	}
	
	/**
	 * Only the list constructor sets this; the no-argument constructor leaves it null. Any member
	 * that reads it needs an instance built with a list.
	 */
	private IList__1<Double> _inner;
	
	/**
	 * Per-instance lock object returned by getSyncRoot; nothing in this class locks on it.
	 */
	private Object _syncRoot = new Object();

	/* protected */public ReadOnlyDoubleCollection()
	{
	}

	/* protected */public ReadOnlyDoubleCollection(
		IList__1<Double> list)
	{
		_inner = list;
	}
	
	/* override */public Double setItem(int index, Double value)
	{
		_inner.setItem(index, value);

		return value;
	}
	
	/* override */public Double getItem(int index)
	{
		return _inner.getItem(index);
	}

	/* override */public int indexOf(Double value)
	{
		return _inner.indexOf(value);
	}

	/* override */public void add(Double value)
	{
	}
	
	/* override */public int addObject(Object value)
	{
		// Returns -1 in place of a new index, since nothing is added.
		return -1;
	}

	/* override */public void clear()
	{
	}

	/* override */public int getCount()
	{
		return _inner.getCount();
	}

	/* override */public boolean contains(Double value)
	{
		return _inner.contains(value);
	}

	/* override */public void copyTo(Double[] array, int index)
	{
		_inner.copyTo(array, index);
	}

	/* override */public boolean getIsFixedSize()
	{
		return true;
	}

	/* override */public boolean getIsReadOnly()
	{
		return true;
	}

	/* override */public boolean getIsSynchronized()
	{
		return true;
	}

	/* override */public void insert(int index, Double item)
	{
	}

	/* override */public boolean remove(Double item)
	{
		return false;
	}

	/* override */public void removeAt(int index)
	{
	}

	/* override */public IEnumerator__1<Double> getEnumerator()
	{
		return _inner.getEnumerator();
	}

	/* override */public IEnumerator getEnumeratorObject()
	{
		return _inner.getEnumerator();
	}

	/* override */public Object setItemObject(int index, Object value)
	{
		// A value that is not a Double fails this cast with a ClassCastException before it reaches
		// the typed setter.
		setItem(index, (Double)value);
		return value;
	}

	/* override */public Object getItemObject(int index)
	{
		return getItem(index);
	}

	/* override */public boolean containsObject(Object value)
	{
		return _inner.contains((Double)value);
	}

	/* override */public int indexOfObject(Object value)
	{
		return _inner.indexOf((Double)value);
	}

	/* override */public void insertObject(int index, Object item)
	{
	}

	/* override */public void removeObject(Object item)
	{
	}

	/* override */public void copyToObject(Object[] array, int index)
	{
		// Copies each element into the target starting at index. With index 2 and three items,
		// slots 2, 3 and 4 are written, so the array must hold at least index plus the count.
		for (int i = 0; i < _inner.getCount(); ++i)
		{
			array[i + index] = _inner.getItem(i).doubleValue();
		}
	}

	/* protected */protected IList__1<Double> getItems()
	{
		return _inner;
	}

	/* private override */public Object getSyncRoot()
	{
		return _syncRoot;
	}

}
