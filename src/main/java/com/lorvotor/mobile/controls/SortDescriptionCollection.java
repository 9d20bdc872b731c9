/*
 * Wraps a SyncableObservableCollection of SortDescription items and forwards list operations,
 * change listeners, the onChanged action and one-way targets to it. Sync and one-way targets are
 * passed in as other SortDescriptionCollection wrappers, and their inner collections are handed
 * down so the wrapped collections link to each other directly. A separate slot holds an arbitrary
 * external object.
 */
package com.lorvotor.mobile.controls;

public class SortDescriptionCollection {

    private SyncableObservableCollection__1<SortDescription> _inner;
    private Object _externalObject = null;
    /**
     * Keeps the wrapper whose inner collection was handed to _inner.setSyncTarget, so
     * getSyncTarget can return the wrapper rather than the inner collection.
     */
    private SortDescriptionCollection _syncTarget;
    
    public SortDescriptionCollection()
    {
        _inner = new SyncableObservableCollection__1<SortDescription>(new TypeInfo(SortDescription.class));
    }
    
    public SyncableObservableCollection__1<SortDescription> getInner() {
    	return _inner;
    }

    /**
     * Null clears the link on both the inner collection and this wrapper; otherwise the two inner
     * collections are linked and the wrapper is remembered.
     */
    public SortDescriptionCollection setSyncTarget(SortDescriptionCollection value) {
    	if (value == null) {
    		_inner.setSyncTarget(null);
    		_syncTarget = null;
    	} else {
    		_syncTarget = value;
    		_inner.setSyncTarget(value._inner);
    	}
    	return value;

    }
    
    public SortDescriptionCollection getSyncTarget() {
    	return _syncTarget;
    }

    public boolean add(SortDescription value) {
    	return _inner.add(value);
    }

    public void add(int index, SortDescription value) {
    	 _inner.add(index, value);
    }

    public void clear() {
    	 _inner.clear();
    }

    public SortDescription get(int index) {
    	return _inner.get(index);
    	
    }

    public int indexOf(SortDescription value) {
    	return _inner.indexOf(value);
    }

    public boolean remove(SortDescription value) {
    	return _inner.remove(value);
    }

    public SortDescription remove(int index) {
    	return _inner.remove(index);    	
    }

    public SortDescription set(int index, SortDescription value) {
    	return _inner.set(index, value);
    }

    public int size() {
    	return _inner.size();
    }

	public void addChangedListener(SyncableObservableCollectionChangedListener listener) {
		_inner.addChangedListener(listener);
	}
	
	public void removeChangedListener(SyncableObservableCollectionChangedListener listener) {
		_inner.removeChangedListener(listener);
	}
	
	public void addListener(NotifyCollectionChangedEventHandler handler) {
		_inner.addListener(handler);
	}
	
	public void removeListener(NotifyCollectionChangedEventHandler handler) {
		_inner.removeListener(handler);
	}

    /**
     * Dereferences target._inner, so target must be non-null; how changes then flow is decided by
     * the inner collection.
     */
    public void addOneWayTarget(SortDescriptionCollection target) {
    	_inner.addOneWayTarget(target._inner);
    }

    public void removeOneWayTarget(SortDescriptionCollection target) {
    	_inner.removeOneWayTarget(target._inner);
    }


    public com.lorvotor.mobile.controls.Action setOnChanged(com.lorvotor.mobile.controls.Action value) {
        _inner.setOnChanged(value);
        return value;
    }

    public com.lorvotor.mobile.controls.Action getOnChanged() {
        return _inner.getOnChanged();
    }

    public IList__1<SortDescription> getAll() {
        return _inner.getAll();
    }

    /**
     * Returns a new object on each call without storing it; setExternalObject is the only writer
     * of _externalObject.
     */
    Object _createExternal() {
    	return new IgaSortDescriptionCollection();
    }

    public Object setExternalObject(Object value) {
    	_externalObject = value;
    	return value;
    }
    
    public Object getExternalObject() {
    	return _externalObject;
    }
}
