package com.lorvotor.mobile.controls;

/**
 * Keeps a list of group descriptions in step with an optional sort description collection. All
 * list operations go to the inner syncable collection, which uses the compare and convert
 * functions set in the constructor.
 */
class DataSourceGroupDescriptionCollection {
	private SortDescriptionCollection _syncTarget;

	/**
	 * Gets or sets the sync target.
	 */
	public SortDescriptionCollection setSyncTarget(SortDescriptionCollection value) {
		// Setting null clears the inner collection's target as well as this field, so the two
		// never disagree about the sync target.
		if (value == null) {
			_inner.setSyncTarget(null);
			_syncTarget = null;
			return value;
		}
		
		_syncTarget = value;
		// The inner collection syncs against the target's own inner collection, not the wrapper
		// passed in.
		_inner.setSyncTarget(value.getInner());
		return value;
	}
	
	public SortDescriptionCollection getSyncTarget() { return _syncTarget;  }

	/**
	 * This is initialized at its declaration, so it already exists when the constructor body sets
	 * its compare and create functions.
	 */
	private SyncableObservableCollection__2<DataSourceGroupDescription, SortDescription> _inner = new SyncableObservableCollection__2<DataSourceGroupDescription, SortDescription>(new TypeInfo(DataSourceGroupDescription.class), new TypeInfo(SortDescription.class));

	/** 
	 Appends the specified object to the end of this list.

	 @param value The object to add.
	 @return Whether the object was added.
	*/
	@SuppressWarnings("unchecked")
	public boolean add(DataSourceGroupDescription value) {
		return _inner.add(value);
	}
	/** 
	 Inserts the specified object into this list at the specified location.

	 @param index The index at which to insert.
	 @param value The object to add.
	*/
	@SuppressWarnings("unchecked")
	public void add(int index, DataSourceGroupDescription value) {
		_inner.add(index, value);
	}
	/** 
	 Removes all elements from this list, leaving it empty.
	*/
	public void clear() {
		_inner.clear();
	}
	/** 
	 Returns the object at the specified index in this list.

	 @param index The index of the object to return.
	 @return The object at the specified index.
	*/
	public DataSourceGroupDescription get(int index) {
		return _inner.get(index);
	}
	/** 
	 Gets the index of the first occurrence of the specified object in this
	 list.

	 @param value The object to search for.
	 @return The index of the first occurrence of the object or -1 if it was not
	 found.
	*/
	public int indexOf(DataSourceGroupDescription value) {
		return _inner.indexOf(value);
	}
	/** 
	 Removes the first occurrence of the specified object from this list.

	 @param value The object to remove.
	 @return True if the object was removed.
	*/
	public boolean remove(DataSourceGroupDescription value) {
		return _inner.remove(value);
	}
	/** 
	 Removes the object at the specified location from this list.

	 @param index The index of the object to remove.
	 @return The removed object.
	*/
	public DataSourceGroupDescription remove(int index) {
		return _inner.remove(index);
	}
	/** 
	 Replaces the object at the specified location in this list with the
	 specified object.

	 @param index The index at which to put the object.
	 @param value The object to add to the list.
	 @return The object at the specified location in this list.
	*/
	@SuppressWarnings("unchecked")
	public DataSourceGroupDescription set(int index, DataSourceGroupDescription value) {
		return _inner.set(index, value);
	}
	/** 
	 Returns the number of elements in this list.

	 @return The number of elements in this list.
	*/
	public int size() {
		return _inner.size();
	}
	
	/**
	 * Add a listener to listen when the collection is changed.
	 * @param changedListener
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener changedListener)
	{
		_inner.addChangedListener(changedListener);
	}
	/**
	 * Remove a listener to listen when the collection is changed.
	 * @param changedListener
	 */
	public void removeChangedListener(SyncableObservableCollectionChangedListener changedListener)
	{
		_inner.removeChangedListener(changedListener);
	}

	/**
	 * Adds a listener that is notified when the collection of group descriptions has changed.
	 */
	public void addListener(NotifyCollectionChangedEventHandler listener)
	{
		_inner.addListener(listener);
	}
	/**
	 * @hide
	 */
	public void removeListener(NotifyCollectionChangedEventHandler listener)
	{
		_inner.removeListener(listener);
	}

	/**
	 * @hide
	 * @return The internal collection.
	 */
	public IList__1<DataSourceGroupDescription> getAll() {
		return _inner.getAll();
	}


    public DataSourceGroupDescriptionCollection() {
		// Holds the sort direction used when creating sort descriptions.
		class SortDirectionState {
			public ListSortDirection sortDirection;
		};
		// The anonymous classes can only capture final locals, so the direction is held in a
		// mutable field of this final holder.
		final SortDirectionState state = new SortDirectionState();
		SyncableObservableCollection__2<DataSourceGroupDescription, SortDescription> fullAccess = _inner;

		fullAccess.setCompare(new Func__3<DataSourceGroupDescription,SortDescription, Boolean>()
		{
			public Boolean invoke(DataSourceGroupDescription groupDescription, SortDescription sortDescription)
			{
				// A group description and a sort description match on field name alone. A
				// direction difference does not stop them from matching.
				if (!StringHelper.areEqual(groupDescription.getField(), sortDescription.getPropertyName()))
					return false;
				return true;
			}
		});
		fullAccess.setCreateFrom(new Func__2<SortDescription,DataSourceGroupDescription>(){
			public DataSourceGroupDescription invoke(SortDescription sortDescription)
			{
				// The direction is converted through its numeric value, so both direction enums
				// must use the same values.
				return new DataSourceGroupDescription(sortDescription.getPropertyName(), ListSortDirection.valueOf(sortDescription.getDirection().getValue()));
			}
		});
		fullAccess.setCreateTo(new Func__2<DataSourceGroupDescription,SortDescription>() {
			public SortDescription invoke(DataSourceGroupDescription groupDescription)
			{
				// Convert the group description's direction to a ListSortDirection by value.
				state.sortDirection = ListSortDirection.valueOf(groupDescription.getSortDirection().getValue());
				// Only the field and the direction carry over to the created sort description.
				return SortDescription.create(groupDescription.getField(), state.sortDirection, null);
			}			
		});
		
	}

    /// <summary>
    /// Gets or sets an external object associated with this collection.
    /// </summary>
    public Object setExternalObject(Object value) {
        _externalObject = value;
        return value;
    }
    
    public Object getExternalObject() {
        return _externalObject;
    }
    
	private Object _externalObject = null;
	
	/**
	 * Returns a new external wrapper each call and does not store it in _externalObject.
	 */
	Object _createExternal() {
		return new IgaDataSourceGroupDescriptionCollection();
	}
}
