/*
 * Public list of IgaTimeAxisBreak items whose list operations, such as index access, insertion,
 * removal, search and count, are forwarded unchanged to the IgaTimeAxisBreakCollectionImpl held in
 * _inner.
 */
package com.lorvotor.mobile.controls;

public class IgaTimeAxisBreakCollection
{
	IgaTimeAxisBreakCollectionImpl _inner;

	public IgaTimeAxisBreakCollection()
	{
		_inner = new IgaTimeAxisBreakCollectionImpl();
	}

	/**
	 * Shares the given impl instead of creating one, so wrappers built on the same impl see the
	 * same items.
	 */
	IgaTimeAxisBreakCollection(IgaTimeAxisBreakCollectionImpl obj)
	{
		_inner = obj;
	}

	public IgaTimeAxisBreak getItem(int index)
	{
		return _inner.getItem(index);
	}

	public void setItem(int index, IgaTimeAxisBreak value)
	{
		_inner.setItem(index, value);
	}

	public int indexOf(IgaTimeAxisBreak itab)
	{
		return _inner.indexOf(itab);
	}

	public void insert(int index, IgaTimeAxisBreak item)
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

	public void add(IgaTimeAxisBreak item)
	{
		_inner.add(item);
	}

	public void clear()
	{
		_inner.clear();
	}

	public boolean contains(IgaTimeAxisBreak itab)
	{
		return _inner.contains(itab);
	}

	public boolean remove(IgaTimeAxisBreak item)
	{
		return _inner.remove(item);
	}

	IgaCollection<IgaTimeAxisBreak, TimeAxisBreak> _fromInner(IList__1<TimeAxisBreak> innerColl)
	{
		return _inner._fromInner(innerColl);
	}

	void _setSyncTarget(SyncableObservableCollection__1<TimeAxisBreak> inner)
	{
		_inner._setSyncTarget(inner);
	}

	/**
	 * Returns coll itself and ignores this instance, so callers get back exactly the collection
	 * they passed in, null included.
	 */
	IgaTimeAxisBreakCollection _fromOuter(final IgaTimeAxisBreakCollection coll)
	{
		return coll;
	}
}
