/*
 * Public list of IgaTimeAxisLabelFormat items whose list operations, such as index access,
 * insertion, removal, search and count, are forwarded unchanged to the
 * IgaTimeAxisLabelFormatCollectionImpl held in _inner.
 */
package com.lorvotor.mobile.controls;

public class IgaTimeAxisLabelFormatCollection
{
	IgaTimeAxisLabelFormatCollectionImpl _inner;

	public IgaTimeAxisLabelFormatCollection()
	{
		_inner = new IgaTimeAxisLabelFormatCollectionImpl();
	}

	/**
	 * Shares the given impl instead of allocating one, so wrappers built on the same impl read and
	 * change the same items.
	 */
	IgaTimeAxisLabelFormatCollection(IgaTimeAxisLabelFormatCollectionImpl obj)
	{
		_inner = obj;
	}

	public IgaTimeAxisLabelFormat getItem(int index)
	{
		return _inner.getItem(index);
	}

	public void setItem(int index, IgaTimeAxisLabelFormat value)
	{
		_inner.setItem(index, value);
	}

	public int indexOf(IgaTimeAxisLabelFormat italf)
	{
		return _inner.indexOf(italf);
	}

	public void insert(int index, IgaTimeAxisLabelFormat item)
	{
		_inner.insert(index, item);
	}

	public void removeAt(int index)
	{
		_inner.removeAt(index);
	}

	public int getCount()
	{
		return _inner.getCount();
	}

	public void add(IgaTimeAxisLabelFormat item)
	{
		_inner.add(item);
	}

	public void clear()
	{
		_inner.clear();
	}

	public boolean contains(IgaTimeAxisLabelFormat italf)
	{
		return _inner.contains(italf);
	}

	public boolean remove(IgaTimeAxisLabelFormat item)
	{
		return _inner.remove(item);
	}

	IgaCollection<IgaTimeAxisLabelFormat, TimeAxisLabelFormat> _fromInner(IList__1<TimeAxisLabelFormat> innerColl)
	{
		return _inner._fromInner(innerColl);
	}

	void _setSyncTarget(SyncableObservableCollection__1<TimeAxisLabelFormat> inner)
	{
		_inner._setSyncTarget(inner);
	}

	/**
	 * Returns coll itself and ignores this instance, so the caller gets back exactly the
	 * collection it passed in, null included.
	 */
	IgaTimeAxisLabelFormatCollection _fromOuter(final IgaTimeAxisLabelFormatCollection coll)
	{
		return coll;
	}
}
