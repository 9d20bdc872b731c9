package com.lorvotor.mobile.controls;

/**
 * Wraps a SelectedItemsChangedEventArgs. The three collection wrappers below are created lazily
 * and cached in fields.
 */
public class IgaSelectedItemsChangedEventArgs  
{
    SelectedItemsChangedEventArgs _implementation;

    protected SelectedItemsChangedEventArgs getSelectedItemsChangedEventArgs_i()
    {
        return _implementation;
    }

    /**
     * The argument must be a SelectedItemsChangedEventArgs implementing IExternalObject, else a
     * ClassCastException is thrown.
     */
    protected void _provideImplementation(Object implementation)
    {
        this._implementation = (SelectedItemsChangedEventArgs)implementation;
        ((IExternalObject)(_implementation)).setExternalObject((Object)this);
        onImplementationCreated();
    }




	private IgaObjectCollection _oldItems = null;

	/**
	 * Gets the collection of objects representing the previously selected items that have now changed.
	 */	
    public IgaObjectCollection getOldItems()
    {
        // Built once and cached, so later calls return the same wrapper even if the
        // implementation's collection is replaced afterwards.
        if (_oldItems == null)
        {
            IgaObjectCollection collection = new IgaObjectCollection();
            ObjectCollection col = this.getSelectedItemsChangedEventArgs_i().getOldItems();
            // A null collection is wrapped as an empty one, so this getter never returns null.
            if (col == null)
                col = new ObjectCollection(0);
            collection._fromInner(col);
            _oldItems = collection;
        }

        return _oldItems;
    }
    
	/**
	 * Sets the collection of objects representing the previously selected items that have now changed.
	 * @param value The collection of objects representing the previously selected items that have now changed.
	 */	
	public void setOldItems(IgaObjectCollection value) 
	{
		// Since we are completely overwriting this, let's
		// clean up the collection we have now since it is
		// no longer needed.
		if (_oldItems != null)
		{
			// Unlinking first keeps the discarded wrapper from still syncing into the
			// implementation's collection.
			_oldItems._setSyncTarget(null);
			_oldItems = null;
		}
				
		_oldItems = new IgaObjectCollection()._fromOuter(value);
		
		SyncableObservableCollection__1<Object> syncTarget = new  SyncableObservableCollection__1<Object>(new TypeInfo(Object.class));
		
		ObjectCollection col = this.getSelectedItemsChangedEventArgs_i().getOldItems();
        if (col == null)
            col = new ObjectCollection(0);
		
		// The sync target writes through to the implementation's own collection, or to a detached
		// empty one when that is null.
		syncTarget._inner = col;
		// Emptied before linking, so the previous items are not kept alongside those of the new
		// collection.
		syncTarget.clear();
		_oldItems._setSyncTarget(syncTarget);
	}

	

	private IgaObjectCollection _newItems = null;

	/**
	 * Gets the collection of objects representing the newly selected items.
	 */	
    public IgaObjectCollection getNewItems()
    {
        // Same lazy, cached pattern as getOldItems, reading the implementation's new items.
        if (_newItems == null)
        {
            IgaObjectCollection collection = new IgaObjectCollection();
            ObjectCollection col = this.getSelectedItemsChangedEventArgs_i().getNewItems();
            if (col == null)
                col = new ObjectCollection(0);
            collection._fromInner(col);
            _newItems = collection;
        }

        return _newItems;
    }
    
	/**
	 * Sets the collection of objects representing the newly selected items.
	 * @param value The collection of objects representing the newly selected items.
	 */	
	public void setNewItems(IgaObjectCollection value) 
	{
		// Since we are completely overwriting this, let's
		// clean up the collection we have now since it is
		// no longer needed.
		if (_newItems != null)
		{
			// Same replace-and-relink steps as setOldItems, applied to the new items.
			_newItems._setSyncTarget(null);
			_newItems = null;
		}
				
		_newItems = new IgaObjectCollection()._fromOuter(value);
		
		SyncableObservableCollection__1<Object> syncTarget = new  SyncableObservableCollection__1<Object>(new TypeInfo(Object.class));
		
		ObjectCollection col = this.getSelectedItemsChangedEventArgs_i().getNewItems();
        if (col == null)
            col = new ObjectCollection(0);
		
		syncTarget._inner = col;
		syncTarget.clear();
		_newItems._setSyncTarget(syncTarget);
	}

	

	private IgaObjectCollection _currentItems = null;

	/**
	 * Gets the updated collection of objects representing the items that are now selected.
	 */	
    public IgaObjectCollection getCurrentItems()
    {
        if (_currentItems == null)
        {
            IgaObjectCollection collection = new IgaObjectCollection();
            ObjectCollection col = this.getSelectedItemsChangedEventArgs_i().getCurrentItems();
            if (col == null)
                col = new ObjectCollection(0);
            collection._fromInner(col);
            _currentItems = collection;
        }

        return _currentItems;
    }
    
	/**
	 * Sets the updated collection of objects representing the items that are now selected.
	 * @param value The updated collection of objects representing the items that are now selected.
	 */	
	public void setCurrentItems(IgaObjectCollection value) 
	{
		// Since we are completely overwriting this, let's
		// clean up the collection we have now since it is
		// no longer needed.
		if (_currentItems != null)
		{
			// Same steps as setOldItems, for the current items.
			_currentItems._setSyncTarget(null);
			_currentItems = null;
		}
				
		_currentItems = new IgaObjectCollection()._fromOuter(value);
		
		SyncableObservableCollection__1<Object> syncTarget = new  SyncableObservableCollection__1<Object>(new TypeInfo(Object.class));
		
		ObjectCollection col = this.getSelectedItemsChangedEventArgs_i().getCurrentItems();
        if (col == null)
            col = new ObjectCollection(0);
		
		syncTarget._inner = col;
		syncTarget.clear();
		_currentItems._setSyncTarget(syncTarget);
	}


	
	public IgaSelectedItemsChangedEventArgs()
	{
	}



        private void onImplementationCreated()
        {
        }



}
