/*
 * Gives a DataSourceGroupDescriptionCollection a list-style API whose elements are
 * IgaDataSourceGroupDescription wrappers. Each wrapper and its implementation point at each other,
 * because the implementation stores the wrapper as its external object. Items are unwrapped on the
 * way in and mapped back through getExternalObject on the way out. The sync target is exposed the
 * same way, with an IgaSortDescriptionCollection wrapper created on first read.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourceGroupDescriptionCollection
{
	// region Implementation
	DataSourceGroupDescriptionCollection _implementation;
	protected DataSourceGroupDescriptionCollection createImplementation()
	{
		return new DataSourceGroupDescriptionCollection();
	}
	protected DataSourceGroupDescriptionCollection getDataSourceGroupDescriptionCollection_i() { return _implementation; }
	// endregion Implementation


	public IgaDataSourceGroupDescriptionCollection() 
	{
		_implementation = createImplementation();
		// Without this back-reference, code holding only the implementation could not find its way
		// back to this wrapper.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Adopts an implementation built elsewhere instead of creating one, and re-points its external
	 * object at this wrapper.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (DataSourceGroupDescriptionCollection)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}


	public IgaSortDescriptionCollection getSyncTarget()
	{
		if (getDataSourceGroupDescriptionCollection_i().getSyncTarget() == null) return null;
		// If the target has no wrapper yet, one is created, aimed at the existing target and
		// registered on it, so later reads return that same instance instead of a fresh wrapper.
		if (getDataSourceGroupDescriptionCollection_i().getSyncTarget().getExternalObject() == null)
		{
			IgaSortDescriptionCollection item = new IgaSortDescriptionCollection();
			item._implementation = getDataSourceGroupDescriptionCollection_i().getSyncTarget();
			getDataSourceGroupDescriptionCollection_i().getSyncTarget().setExternalObject(item);
		}

		return (IgaSortDescriptionCollection)getDataSourceGroupDescriptionCollection_i().getSyncTarget().getExternalObject();
	}
	public void setSyncTarget(IgaSortDescriptionCollection value)
	{
		if (value == null)
		{
			getDataSourceGroupDescriptionCollection_i().setSyncTarget(null);
		}
		else
		{
			// Only the inner collection is passed down; getSyncTarget recovers the wrapper through
			// the target's external object.
			getDataSourceGroupDescriptionCollection_i().setSyncTarget(value.getSortDescriptionCollection_i());
		}
	}

	public boolean add(IgaDataSourceGroupDescription item)
	{
		// A null item is forwarded as null; otherwise the stored element is the wrapper's
		// implementation, which already points back to that wrapper.
		return getDataSourceGroupDescriptionCollection_i().add(item == null ? null : item.getDataSourceGroupDescription_i());
	}
	public void add(int index, IgaDataSourceGroupDescription item)
	{
		getDataSourceGroupDescriptionCollection_i().add(index, item == null ? null : item.getDataSourceGroupDescription_i());
	}
	public void clear()
	{
		getDataSourceGroupDescriptionCollection_i().clear();
	}
	public IgaDataSourceGroupDescription get(int index)
	{
		DataSourceGroupDescription ret = getDataSourceGroupDescriptionCollection_i().get(index);
		// A null element gives null; otherwise the element is mapped back to the wrapper
		// registered on it, and the cast assumes that wrapper is an IgaDataSourceGroupDescription.
		if (ret == null) return null;
		return (IgaDataSourceGroupDescription)ret.getExternalObject();
	}
	public int indexOf(IgaDataSourceGroupDescription item)
	{
		return getDataSourceGroupDescriptionCollection_i().indexOf(item == null ? null : item.getDataSourceGroupDescription_i());
	}
	public boolean remove(IgaDataSourceGroupDescription item)
	{
		return getDataSourceGroupDescriptionCollection_i().remove(item == null ? null : item.getDataSourceGroupDescription_i());
	}
	public IgaDataSourceGroupDescription remove(int index)
	{
		DataSourceGroupDescription ret = getDataSourceGroupDescriptionCollection_i().remove(index);
		if (ret == null) return null;
		return (IgaDataSourceGroupDescription)ret.getExternalObject();
	}
	public IgaDataSourceGroupDescription set(int index, IgaDataSourceGroupDescription item)
	{
		DataSourceGroupDescription ret = getDataSourceGroupDescriptionCollection_i().set(index, item == null ? null : item.getDataSourceGroupDescription_i());
		if (ret == null) return null;
		return (IgaDataSourceGroupDescription)ret.getExternalObject();
	}
	public int size()
	{
		return getDataSourceGroupDescriptionCollection_i().size();
	}

	/**
	 * Listeners are attached to the inner collection, so they see changes made through this
	 * wrapper and through the implementation alike.
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener value)
	{
		getDataSourceGroupDescriptionCollection_i().addChangedListener(value);
	}
	public void removeChangedListener(SyncableObservableCollectionChangedListener value)
	{
		getDataSourceGroupDescriptionCollection_i().removeChangedListener(value);
	}

	private void onImplementationCreated()
	{

	}

}
