/*
 * Presents a list of external items of type T in one of two modes: a syncable observable
 * collection that holds T directly, or, after _fromInner, an internal list of T2 items. In the
 * second mode every write converts T to T2 through _createTo and every read converts back through
 * _createFrom. Each public method checks _innerColl first to pick the mode.
 */
package com.lorvotor.mobile.controls;

public class IgaCollection<T, T2>
{
	private boolean _isIgxCollection = true;

	IList__1<T2> _inner = null;
	private SyncableObservableCollection__2<T, T2> _innerColl = null; 
	/**
	 * The conversion functions are copied from the observable collection and stay set after
	 * _fromInner drops it, so the internal-list mode can still convert.
	 */
	Func__2<T2, T> _createFrom = null;
	Func__2<T, T2> _createTo = null;
	
	T2 getImplementation(T external)
	{
		return _createTo.invoke(external);
	}
	T getExternal(T2 implementation)
	{
		return _createFrom.invoke(implementation);
	}
	
	public T getItem(int index)
	{
		if (_innerColl != null)
			return _innerColl.get(index);		
		// In internal-list mode the stored T2 is converted on each read, so the returned object is
		// whatever _createFrom yields for it.
		return getExternal(_inner.getItem(index));
	}
	public void setItem(int index, T item)
	{
		if (_innerColl != null)
		{
			_innerColl.set(index, item);
			return;
		}
		T2 internal = getImplementation(item);
		_inner.setItem(index, internal);
	}

	public int indexOf(T item)
	{
		if (_innerColl != null)
			return _innerColl.indexOf(item);
		T2 internal = getImplementation(item);
		return _inner.indexOf(internal);
	}

	public void insert(int index, T item)
	{
		if (_innerColl != null)
			_innerColl.add(index, item);
		else
		{
			T2 internal = getImplementation(item);
			_inner.insert(index, internal);
		}
	}

	public void removeAt(int index)
	{
		if (_innerColl != null)
			_innerColl.remove(index);
		else
			_inner.removeAt(index);
	}

	public int getCount()
	{
		if (_innerColl != null)
			return _innerColl.size();
		return _inner.getCount();
	}

	public void add(T item)
	{
		if(_innerColl != null)
			_innerColl.add(item);
		else
		{
			T2 internal = getImplementation(item);
			_inner.add(internal);
		}
	}

	public void clear()
	{
		if (_innerColl != null)
			_innerColl.clear();
		else
			_inner.clear();
	}

	public boolean contains(T item)
	{
		if (_innerColl != null)
			return _innerColl.indexOf(item) >= 0;
		T2 internal = getImplementation(item);
		return _inner.contains(internal);
	}

	public boolean remove(T item)
	{
		if (_innerColl != null)
			return _innerColl.remove(item);
		T2 internal = getImplementation(item);
		return _inner.remove(internal);		
	}
	
	void _setSyncTarget(SyncableObservableCollection__1<T2> target)
	{
        // Only the observable mode can forward a sync target; after _fromInner this call does
        // nothing.
        if (_innerColl != null)
        {
            _innerColl.setSyncTarget(target);
        }
	}

	public IgaCollection()
	{
		// This constructor reads the conversion functions from the collection that
		// _createInnerColl returns, so it needs that method to return a collection.
		_innerColl = _createInnerColl();
		_createFrom = _innerColl.getCreateFrom();
		_createTo = _innerColl.getCreateTo();
	}

	IgaCollection<T, T2> _fromInner(IList__1<T2> coll)
	{
		_inner = coll;
		if (_innerColl != null)
		{
			// The functions are saved before _innerColl is cleared; clearing it switches every
			// method to the internal-list path.
			_createFrom = _innerColl.getCreateFrom();
			_createTo = _innerColl.getCreateTo();
		}
		_innerColl = null;
		return this;
	}
	
	SyncableObservableCollection__2<T, T2> _createInnerColl()
	{
		return null;
	}


	<T> T _fromOuter(T external)
	{
		return external;
	}

}
