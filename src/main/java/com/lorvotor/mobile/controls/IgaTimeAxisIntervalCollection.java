/*
 * Public list of IgaTimeAxisInterval items whose list operations, such as index access, insertion,
 * removal, search and count, are forwarded unchanged to the IgaTimeAxisIntervalCollectionImpl held
 * in _inner.
 */
package com.lorvotor.mobile.controls;

public class IgaTimeAxisIntervalCollection
{
	IgaTimeAxisIntervalCollectionImpl _inner;

	public IgaTimeAxisIntervalCollection()
	{
		_inner = new IgaTimeAxisIntervalCollectionImpl();
	}

	/**
	 * Shares the given impl rather than creating one, so every wrapper built on that impl sees the
	 * same items.
	 */
	IgaTimeAxisIntervalCollection(IgaTimeAxisIntervalCollectionImpl obj)
	{
		_inner = obj;
	}

	public IgaTimeAxisInterval getItem(int index)
	{
		return _inner.getItem(index);
	}

	public void setItem(int index, IgaTimeAxisInterval value)
	{
		_inner.setItem(index, value);
	}

	public int indexOf(IgaTimeAxisInterval itai)
	{
		return _inner.indexOf(itai);
	}

	public void insert(int index, IgaTimeAxisInterval item)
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

	public void add(IgaTimeAxisInterval item)
	{
		_inner.add(item);
	}

	public void clear()
	{
		_inner.clear();
	}

	public boolean contains(IgaTimeAxisInterval itai)
	{
		return _inner.contains(itai);
	}

	public boolean remove(IgaTimeAxisInterval item)
	{
		return _inner.remove(item);
	}

	IgaCollection<IgaTimeAxisInterval, TimeAxisInterval> _fromInner(IList__1<TimeAxisInterval> innerColl)
	{
		return _inner._fromInner(innerColl);
	}

	void _setSyncTarget(SyncableObservableCollection__1<TimeAxisInterval> inner)
	{
		_inner._setSyncTarget(inner);
	}

	/**
	 * Returns coll itself and ignores this instance, so the caller receives exactly the collection
	 * it passed in, including null.
	 */
	IgaTimeAxisIntervalCollection _fromOuter(final IgaTimeAxisIntervalCollection coll)
	{
		return coll;
	}
}
