/*
 * Gives a DataSourceSortDescriptionCollection a list-style API over IgaDataSourceSortDescription
 * wrappers. Wrapper and implementation hold each other through setExternalObject and
 * getExternalObject, so items are unwrapped when they go in and mapped back when they are
 * returned. The sync target, an IgaSortDescriptionCollection, is wrapped lazily on first read, and
 * the detach flag is stored only in the inner collection.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourceSortDescriptionCollection
{
	// region Implementation
	DataSourceSortDescriptionCollection _implementation;
	protected DataSourceSortDescriptionCollection createImplementation()
	{
		return new DataSourceSortDescriptionCollection();
	}
	protected DataSourceSortDescriptionCollection getDataSourceSortDescriptionCollection_i() { return _implementation; }
	// endregion Implementation


	public IgaDataSourceSortDescriptionCollection() 
	{
		_implementation = createImplementation();
		// The back-reference lets code holding only the implementation find this wrapper.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Adopts an existing implementation and re-points its external object here, replacing any
	 * earlier wrapper link.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (DataSourceSortDescriptionCollection)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}


	/**
	 * The flag lives in the inner collection; the wrapper keeps no copy.
	 */
	public boolean getShouldDetachOnTargetChange()
	{
		return getDataSourceSortDescriptionCollection_i().getShouldDetachOnTargetChange();
	}
	public void setShouldDetachOnTargetChange(boolean value)
	{
		getDataSourceSortDescriptionCollection_i().setShouldDetachOnTargetChange(value);
	}
	public IgaSortDescriptionCollection getSyncTarget()
	{
		if (getDataSourceSortDescriptionCollection_i().getSyncTarget() == null) return null;
		// If the target has no wrapper, one is made, pointed at the existing target and registered
		// on it, so repeated reads return that same wrapper.
		if (getDataSourceSortDescriptionCollection_i().getSyncTarget().getExternalObject() == null)
		{
			IgaSortDescriptionCollection item = new IgaSortDescriptionCollection();
			item._implementation = getDataSourceSortDescriptionCollection_i().getSyncTarget();
			getDataSourceSortDescriptionCollection_i().getSyncTarget().setExternalObject(item);
		}

		return (IgaSortDescriptionCollection)getDataSourceSortDescriptionCollection_i().getSyncTarget().getExternalObject();
	}
	public void setSyncTarget(IgaSortDescriptionCollection value)
	{
		// Passing null clears the target; otherwise only the wrapped inner collection is handed
		// down.
		if (value == null)
		{
			getDataSourceSortDescriptionCollection_i().setSyncTarget(null);
		}
		else
		{
			getDataSourceSortDescriptionCollection_i().setSyncTarget(value.getSortDescriptionCollection_i());
		}
	}

	public boolean add(IgaDataSourceSortDescription item)
	{
		// A null item is passed through as null; otherwise the stored element is the item's
		// implementation, which points back to the item.
		return getDataSourceSortDescriptionCollection_i().add(item == null ? null : item.getDataSourceSortDescription_i());
	}
	public void add(int index, IgaDataSourceSortDescription item)
	{
		getDataSourceSortDescriptionCollection_i().add(index, item == null ? null : item.getDataSourceSortDescription_i());
	}
	public void clear()
	{
		getDataSourceSortDescriptionCollection_i().clear();
	}
	public IgaDataSourceSortDescription get(int index)
	{
		DataSourceSortDescription ret = getDataSourceSortDescriptionCollection_i().get(index);
		// A null element gives null; otherwise the wrapper registered on the element is returned,
		// and the cast assumes it is an IgaDataSourceSortDescription.
		if (ret == null) return null;
		return (IgaDataSourceSortDescription)ret.getExternalObject();
	}
	public int indexOf(IgaDataSourceSortDescription item)
	{
		return getDataSourceSortDescriptionCollection_i().indexOf(item == null ? null : item.getDataSourceSortDescription_i());
	}
	public boolean remove(IgaDataSourceSortDescription item)
	{
		return getDataSourceSortDescriptionCollection_i().remove(item == null ? null : item.getDataSourceSortDescription_i());
	}
	public IgaDataSourceSortDescription remove(int index)
	{
		DataSourceSortDescription ret = getDataSourceSortDescriptionCollection_i().remove(index);
		if (ret == null) return null;
		return (IgaDataSourceSortDescription)ret.getExternalObject();
	}
	public IgaDataSourceSortDescription set(int index, IgaDataSourceSortDescription item)
	{
		// The element that was replaced is mapped back to its wrapper in the same way as in get.
		DataSourceSortDescription ret = getDataSourceSortDescriptionCollection_i().set(index, item == null ? null : item.getDataSourceSortDescription_i());
		if (ret == null) return null;
		return (IgaDataSourceSortDescription)ret.getExternalObject();
	}
	public int size()
	{
		return getDataSourceSortDescriptionCollection_i().size();
	}

	/**
	 * Listeners are attached to the inner collection, so the wrapper itself holds no listener
	 * list.
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener value)
	{
		getDataSourceSortDescriptionCollection_i().addChangedListener(value);
	}
	public void removeChangedListener(SyncableObservableCollectionChangedListener value)
	{
		getDataSourceSortDescriptionCollection_i().removeChangedListener(value);
	}

	private void onImplementationCreated()
	{

	}


}
