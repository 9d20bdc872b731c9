/*
 * Public list-style facade over IgaSeriesLayerCollectionImpl, in which each indexed access,
 * insert, remove, count, add, clear and contains call passes to _inner unchanged. The public
 * constructor creates its own empty impl, while the package-private one adopts an existing impl so
 * that several facades can share it.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesLayerCollection
{
	IgaSeriesLayerCollectionImpl _inner;
	
	public IgaSeriesLayerCollection()
	{
		_inner = new IgaSeriesLayerCollectionImpl();
	}
	
	IgaSeriesLayerCollection(IgaSeriesLayerCollectionImpl inner)
	{
		_inner = inner;
	}
	
	public IgaSeriesLayer getItem(int index)
	{
		return _inner.getItem(index);
	}
	
	public void setItem(int index, IgaSeriesLayer value)
	{
		_inner.setItem(index, value);
	}
	
	public int indexOf(IgaSeriesLayer value)
	{
		return _inner.indexOf(value);
	}
	
	public void insert(int index, IgaSeriesLayer item)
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
	
	public void add(IgaSeriesLayer item) 
	{
		_inner.add(item);
	}
	
	public void clear()
	{
		_inner.clear();
	}
	
	public boolean contains(IgaSeriesLayer item)
	{
		return _inner.contains(item);
	}
	
	public boolean remove(IgaSeriesLayer value)
	{
		return _inner.remove(value);
	}
	
	IgaCollection<IgaSeriesLayer, SeriesLayer> _fromInner(IList__1<SeriesLayer> inner)
	{
		return _inner._fromInner(inner);
	}
	
	void _setSyncTarget(SyncableObservableCollection__1<SeriesLayer> syncTarget)
	{
		_inner._setSyncTarget(syncTarget);
	}
	
	/**
	 * Returns the argument itself and never uses the receiver, so the caller gets back the same
	 * collection object it passed in.
	 */
	IgaSeriesLayerCollection _fromOuter(IgaSeriesLayerCollection outer)
	{
		return outer;
	}
}
