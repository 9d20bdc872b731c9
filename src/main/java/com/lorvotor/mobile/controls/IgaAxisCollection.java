/*
 * Gives a public list interface over axes by forwarding every operation to an
 * IgaAxisCollectionImpl, which maps IgaAxis wrappers to inner Axis items. Package-private members
 * wrap an existing impl, build from an inner list, or set the inner collection to synchronize
 * with.
 */
package com.lorvotor.mobile.controls;

/**
 * Represents a collection of Axis objects.
 */




public class IgaAxisCollection  
{
	IgaAxisCollectionImpl _inner;
	
	public IgaAxisCollection()
	{
		_inner = new IgaAxisCollectionImpl();
	}
	
	/**
	 * Shares the given impl, not a copy, so both wrappers see the same items.
	 */
	IgaAxisCollection(IgaAxisCollectionImpl inner)
	{
		_inner = inner;
	}
	
	public IgaAxis getItem(int index) 
	{
		return _inner.getItem(index);
	}

	public void setItem(int index, IgaAxis value) 
	{
		_inner.setItem(index, value);
	}

	public int indexOf(IgaAxis item) 
	{
		return _inner.indexOf(item);
	}

	public void insert(int index, IgaAxis item) 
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

	public void add(IgaAxis item) 
	{
		_inner.add(item);
	}

	public void clear() 
	{
		_inner.clear();
	}

	public boolean contains(IgaAxis item) 
	{
		return _inner.contains(item);
	}

	public boolean remove(IgaAxis item) 
	{
		return _inner.remove(item);
	}
	
	IgaCollection<IgaAxis, Axis> _fromInner(IList__1<Axis> innerColl) 
	{
		return _inner._fromInner(innerColl);
	}

	void _setSyncTarget(SyncableObservableCollection__1<Axis> innerColl) 
	{
		_inner._setSyncTarget(innerColl);
	}

	/**
	 * Returns its argument unchanged, ignoring this instance.
	 */
	IgaAxisCollection _fromOuter(IgaAxisCollection outerColl) 
	{
		return outerColl;
	}
	
}
