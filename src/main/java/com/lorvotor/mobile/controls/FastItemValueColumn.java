/*
 * Keeps a list of converted values that matches a FastItemsSource's items position for position.
 * The constructor fills the list through reset, reading every item the source holds. After that,
 * the source changes its own contents first and then calls insertRange, removeRange, replaceRange
 * or reset, and each call reads the affected items back through read and convert. The list methods
 * open to other callers only read, and each mutator throws.
 */
package com.lorvotor.mobile.controls;

/**
 * A column of one property's values, read from each item of a FastItemsSource by property path
 * and turned into T by convert. It has no minimum or maximum; it is changed only through the
 * range methods that the source calls.
 */
abstract class FastItemValueColumn<T> implements IFastItemColumnInternal, IFastItemColumn__1<T>
{
	private FastItemsSource _fastItemsSource;
	private String _propertyName;
	private FastReflectionHelper _helper;
	private List__1<T> _values;
	protected TypeInfo __t;

	/**
	 * Calls reset last, so a new column already holds one value for each item the source has at
	 * that moment.
	 */
	public FastItemValueColumn(FastItemsSource fastItemsSource, String propertyName, TypeInfo t)
	{
		_fastItemsSource = fastItemsSource;
		_propertyName = propertyName;
		__t = t;
		_helper = new FastReflectionHelper(false, propertyName);
		_values = new List__1<T>(t);
		reset();
	}

	protected abstract T convert(Object value);

	/**
	 * A null property name or a null item skips the property lookup and passes the whole item, or
	 * null, to convert.
	 */
	private T read(int index)
	{
		Object item = _fastItemsSource.getItem(index);
		if (_propertyName == null || item == null)
		{
			return convert(item);
		}
		return convert(_helper.getPropertyValue(item));
	}

	public TypeInfo getTypeInfo()
	{
		TypeInfo t = new TypeInfo(FastItemValueColumn.class);
		t.baseTypeInfos = new TypeInfo[] { new TypeInfo(IFastItemColumn__1.class, new TypeInfo[] { __t }) };
		t.typeParameters = new TypeInfo[] { __t };
		return t;
	}

	public String getPropertyName()
	{
		return _propertyName;
	}

	/**
	 * Reads from the source at the same positions, so the source must already hold the new items
	 * there: inserting 2 values at 3 reads items 3 and 4.
	 */
	public boolean insertRange(int startIndex, int count)
	{
		for (int i = 0; i < count; i++)
		{
			_values.insert(startIndex + i, read(startIndex + i));
		}
		return true;
	}

	public boolean removeRange(int startIndex, int count)
	{
		// Removes at startIndex every time because each removal shifts the later values down:
		// startIndex 2 with count 3 drops the old values 2, 3 and 4.
		for (int i = 0; i < count; i++)
		{
			_values.removeAt(startIndex);
		}
		return true;
	}

	public boolean replaceRange(int startIndex, int count)
	{
		for (int i = 0; i < count; i++)
		{
			_values.setItem(startIndex + i, read(startIndex + i));
		}
		return true;
	}

	public boolean reset()
	{
		_values.clear();
		// Clearing first and then inserting from 0 rebuilds the list to the source's current
		// count.
		return insertRange(0, _fastItemsSource.getCount());
	}

	public T getMinimum()
	{
		return null;
	}

	public T getMaximum()
	{
		return null;
	}

	public Object asArray()
	{
		return _values.toArray();
	}

	public boolean getMayContainUnknowns()
	{
		return false;
	}

	public Object getItemAtIndex(int index)
	{
		return getItem(index);
	}

	public T getItem(int index)
	{
		return _values.getItem(index);
	}

	public int getCount()
	{
		return _values.getCount();
	}

	public int indexOf(T item)
	{
		return _values.indexOf(item);
	}

	public boolean contains(T item)
	{
		return _values.contains(item);
	}

	public void copyTo(T[] array, int arrayIndex)
	{
		_values.copyTo(array, arrayIndex);
	}

	public IEnumerator__1<T> getEnumerator()
	{
		return _values.getEnumerator();
	}

	public IEnumerator getEnumeratorObject()
	{
		return _values.getEnumeratorObject();
	}

	public boolean getIsReadOnly()
	{
		return true;
	}

	public void insert(int index, T item)
	{
		throw new UnsupportedOperationException();
	}

	public void removeAt(int index)
	{
		throw new UnsupportedOperationException();
	}

	public T setItem(int index, T value)
	{
		throw new UnsupportedOperationException();
	}

	public void add(T item)
	{
		throw new UnsupportedOperationException();
	}

	public void clear()
	{
		throw new UnsupportedOperationException();
	}

	public boolean remove(T item)
	{
		throw new UnsupportedOperationException();
	}
}
