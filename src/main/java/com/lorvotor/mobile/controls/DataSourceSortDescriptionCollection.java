/*
 * Wraps a syncable observable list of DataSourceSortDescription items that can be kept in step
 * with a SortDescriptionCollection. The constructor installs three converters: one that matches
 * items across the two element types, one that builds a local item from a remote one, and one that
 * does the reverse. The list, listener and sync operations all delegate to the inner collection.
 * Sync and one-way targets are given the target's inner list rather than the wrapper itself.
 */
package com.lorvotor.mobile.controls;

class DataSourceSortDescriptionCollection  {

	/**
	 * Typed on both element types so it can turn items of one kind into the other when it syncs.
	 */
	private SyncableObservableCollection__2<DataSourceSortDescription, SortDescription> _inner;
	private SortDescriptionCollection _syncTarget;

    public  DataSourceSortDescriptionCollection()
    {
        _inner = new SyncableObservableCollection__2<DataSourceSortDescription, SortDescription>(new TypeInfo(DataSourceSortDescription.class), new TypeInfo(SortDescription.class));
        // Items match when the field equals the property name; direction is ignored, so a change
        // of direction alone still pairs the same two entries.
        _inner.setCompare(new Func__3<DataSourceSortDescription, SortDescription, Boolean>() {
			public Boolean invoke(DataSourceSortDescription to, SortDescription from) {
                if (StringHelper.areEqual(to.getField(), from.getPropertyName()))
                    return true;
                return false;
            }
        });

        // Maps the direction across enum types through its integer value, so both enums must use
        // the same codes.
        _inner.setCreateFrom(new Func__2<SortDescription, DataSourceSortDescription>() {
			public DataSourceSortDescription invoke(SortDescription from) {
                return new DataSourceSortDescription(from.getPropertyName(), ListSortDirection.valueOf(from.getDirection().getValue()));
            }
        });


        // Builds the outgoing SortDescription from the field and direction; the third argument
        // passed to create is always null here.
        _inner.setCreateTo(new Func__2<DataSourceSortDescription, SortDescription>() {
			public SortDescription invoke(DataSourceSortDescription from) {
                ListSortDirection direction = ListSortDirection.valueOf(from.getSortDirection().getValue());

                return SortDescription.create( from.getField(), direction, null);
            }
        });

    }

    public boolean setShouldDetachOnTargetChange(boolean value){ this._inner.setShouldDetachOnTargetChange(value); return value; }
    public boolean getShouldDetachOnTargetChange(){ return this._inner.getShouldDetachOnTargetChange(); }

    /**
     * Null clears both the inner sync target and the stored wrapper; otherwise the wrapper is kept
     * so getSyncTarget can return it, and the inner collection syncs with the wrapper's inner
     * list.
     */
    public SortDescriptionCollection setSyncTarget(SortDescriptionCollection value)
    {
        if (value == null)
        {
            _inner.setSyncTarget(null);
            _syncTarget = null;
            return value;
        }
        else
        {
            _syncTarget = value;
            _inner.setSyncTarget(value.getInner());
        }

        return value;
    }
    public SortDescriptionCollection getSyncTarget(){return _syncTarget;}


    public boolean add(DataSourceSortDescription value)
    {
        return _inner.add(value);
    }
    /**
     * Registers the target's inner list with the inner collection; value must be non-null because
     * getInner is called on it.
     */
    public void addOneWayTarget(SortDescriptionCollection value)
    {
        _inner.addOneWayTarget(value.getInner());
    }
    public void removeOneWayTarget(SortDescriptionCollection value)
    {
        _inner.removeOneWayTarget(value.getInner());
    }
    public void add(int index, DataSourceSortDescription value)
    {
        _inner.add(index, value);
    }
    public void clear()
    {
        _inner.clear();
    }
    public DataSourceSortDescription get(int index)
    {
        return _inner.get(index);
    }
    public int indexOf(DataSourceSortDescription value)
    {
        return _inner.indexOf(value);
    }
    public boolean remove(DataSourceSortDescription value)
    {
        return _inner.remove(value);
    }
    public DataSourceSortDescription remove(int index)
    {
        return _inner.remove(index);
    }
    public DataSourceSortDescription set(int index, DataSourceSortDescription value)
    {
        return _inner.set(index, value);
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
    public void addListener(NotifyCollectionChangedEventHandler eventHandler)
    {
        _inner.addListener(eventHandler);
    }
    public void removeListener(NotifyCollectionChangedEventHandler eventHandler)
    {
        _inner.removeListener(eventHandler);
    }
    /**
     * Returns whatever the inner collection's getAll gives back.
     */
    public IList__1<DataSourceSortDescription> getAll()
    {
        return _inner.getAll();
    }


    private Object _externalObject = null;
    public Object setExternalObject(Object value){ this._externalObject = value; return value; }
    public Object getExternalObject(){ return this._externalObject; }
    Object _createExternal(){ return new IgaDataSourceSortDescriptionCollection();}



}
