/*
 * Wraps a SyncableObservableCollection__1 of Objects. Each list operation and each listener
 * registration goes straight to that inner collection, so listeners added here receive the inner
 * collection's change notifications. The suppress flag and external object are only stored on this
 * wrapper.
 */
package com.lorvotor.mobile.controls;

class FunnelChartSelectedItemsCollection
{
	private Object _externalObject = null;
	/**
	 * Created when the wrapper is built and never replaced, so every wrapper owns one inner
	 * collection.
	 */
	private SyncableObservableCollection__1<Object> _inner = new SyncableObservableCollection__1<Object>(new TypeInfo(Object.class));
	public FunnelChartSelectedItemsCollection()
	{
	}
	public boolean add(Object item)
	{
		return _inner.add(item);
	}
	public void add(int index, Object item)
	{
		_inner.add(index, item);
	}
	public void clear()
	{
		_inner.clear();
	}
	public Object get(int index)
	{
		return _inner.get(index);
	}
	public int indexOf(Object item)
	{
		return _inner.indexOf(item);
	}
	public boolean remove(Object item)
	{
		return _inner.remove(item);
	}
	public Object remove(int index)
	{
		return _inner.remove(index);
	}
	public Object set(int index, Object item)
	{
		return _inner.set(index, item);
	}
	public int size()
	{
		return _inner.size();
	}
	public void addChangedListener(SyncableObservableCollectionChangedListener listener)
	{
		_inner.addChangedListener(listener);
	}
	public void removeChangedListener(SyncableObservableCollectionChangedListener listener)
	{
		_inner.removeChangedListener(listener);
	}
	public void addListener(NotifyCollectionChangedEventHandler listener)
	{
		_inner.addListener(listener);
	}
	public void removeListener(NotifyCollectionChangedEventHandler listener)
	{
		_inner.removeListener(listener);
	}
	public IList__1<Object> getAll()
	{
		return _inner.getAll();
	}
	/**
	 * Only stored and returned here; this class does not pass the flag to the inner collection or
	 * read it.
	 */
	private boolean _suppressCollectionChange;

	public boolean setSuppressCollectionChange(boolean value)
	{
		_suppressCollectionChange = value;
		return value;
	}
	public boolean getSuppressCollectionChange()
	{
		return _suppressCollectionChange;
	}
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}
	Object _createExternal()
	{
		// Builds a new instance on each call without assigning it to _externalObject.
		return new IgaFunnelChartSelectedItemsCollection();
	}
}
