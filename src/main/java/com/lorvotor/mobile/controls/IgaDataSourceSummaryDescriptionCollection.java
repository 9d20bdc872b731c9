/*
 * Gives a DataSourceSummaryDescriptionCollection a list-style API over
 * IgaDataSourceSummaryDescription wrappers. Each implementation holds its wrapper as its external
 * object, so elements are unwrapped on insert and mapped back on get, remove and set. The sync
 * target, an IgaSummaryDescriptionCollection, is wrapped on first read. Later reads reuse that
 * wrapper because it is registered on the target.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourceSummaryDescriptionCollection
{
	// region Implementation
	DataSourceSummaryDescriptionCollection _implementation;
	protected DataSourceSummaryDescriptionCollection createImplementation()
	{
		return new DataSourceSummaryDescriptionCollection();
	}
	protected DataSourceSummaryDescriptionCollection getDataSourceSummaryDescriptionCollection_i() { return _implementation; }
	// endregion Implementation


	public IgaDataSourceSummaryDescriptionCollection() 
	{
		_implementation = createImplementation();
		// Registering here is what lets getExternalObject on the implementation return this
		// instance.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Adopts an implementation created elsewhere and re-points its back-reference to this wrapper.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (DataSourceSummaryDescriptionCollection)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}


	/**
	 * Stored only in the inner collection; the wrapper keeps no separate state.
	 */
	public boolean getShouldDetachOnTargetChange()
	{
		return getDataSourceSummaryDescriptionCollection_i().getShouldDetachOnTargetChange();
	}
	public void setShouldDetachOnTargetChange(boolean value)
	{
		getDataSourceSummaryDescriptionCollection_i().setShouldDetachOnTargetChange(value);
	}
	public IgaSummaryDescriptionCollection getSyncTarget()
	{
		// A missing target returns null instead of an empty wrapper.
		if (getDataSourceSummaryDescriptionCollection_i().getSyncTarget() == null) return null;
		// The first read wraps the existing target and registers the wrapper on it, so every later
		// read returns the same instance.
		if (getDataSourceSummaryDescriptionCollection_i().getSyncTarget().getExternalObject() == null)
		{
			IgaSummaryDescriptionCollection item = new IgaSummaryDescriptionCollection();
			item._implementation = getDataSourceSummaryDescriptionCollection_i().getSyncTarget();
			getDataSourceSummaryDescriptionCollection_i().getSyncTarget().setExternalObject(item);
		}

		return (IgaSummaryDescriptionCollection)getDataSourceSummaryDescriptionCollection_i().getSyncTarget().getExternalObject();
	}
	public void setSyncTarget(IgaSummaryDescriptionCollection value)
	{
		if (value == null)
		{
			getDataSourceSummaryDescriptionCollection_i().setSyncTarget(null);
		}
		else
		{
			// Only the inner summary collection is handed down; the wrapper is recovered later
			// through its external object.
			getDataSourceSummaryDescriptionCollection_i().setSyncTarget(value.getSummaryDescriptionCollection_i());
		}
	}

	public boolean add(IgaDataSourceSummaryDescription item)
	{
		// A null item goes down as null; otherwise the stored element is the item's
		// implementation, which already refers back to the item.
		return getDataSourceSummaryDescriptionCollection_i().add(item == null ? null : item.getDataSourceSummaryDescription_i());
	}
	public void add(int index, IgaDataSourceSummaryDescription item)
	{
		getDataSourceSummaryDescriptionCollection_i().add(index, item == null ? null : item.getDataSourceSummaryDescription_i());
	}
	public void clear()
	{
		getDataSourceSummaryDescriptionCollection_i().clear();
	}
	public IgaDataSourceSummaryDescription get(int index)
	{
		DataSourceSummaryDescription ret = getDataSourceSummaryDescriptionCollection_i().get(index);
		// A null element gives null; otherwise its registered wrapper is returned, and the cast
		// assumes it is an IgaDataSourceSummaryDescription.
		if (ret == null) return null;
		return (IgaDataSourceSummaryDescription)ret.getExternalObject();
	}
	public int indexOf(IgaDataSourceSummaryDescription item)
	{
		return getDataSourceSummaryDescriptionCollection_i().indexOf(item == null ? null : item.getDataSourceSummaryDescription_i());
	}
	public boolean remove(IgaDataSourceSummaryDescription item)
	{
		return getDataSourceSummaryDescriptionCollection_i().remove(item == null ? null : item.getDataSourceSummaryDescription_i());
	}
	public IgaDataSourceSummaryDescription remove(int index)
	{
		DataSourceSummaryDescription ret = getDataSourceSummaryDescriptionCollection_i().remove(index);
		if (ret == null) return null;
		return (IgaDataSourceSummaryDescription)ret.getExternalObject();
	}
	public IgaDataSourceSummaryDescription set(int index, IgaDataSourceSummaryDescription item)
	{
		// The replaced element is mapped back to its wrapper, as in get.
		DataSourceSummaryDescription ret = getDataSourceSummaryDescriptionCollection_i().set(index, item == null ? null : item.getDataSourceSummaryDescription_i());
		if (ret == null) return null;
		return (IgaDataSourceSummaryDescription)ret.getExternalObject();
	}
	public int size()
	{
		return getDataSourceSummaryDescriptionCollection_i().size();
	}

	/**
	 * Listeners are held by the inner collection.
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener value)
	{
		getDataSourceSummaryDescriptionCollection_i().addChangedListener(value);
	}
	public void removeChangedListener(SyncableObservableCollectionChangedListener value)
	{
		getDataSourceSummaryDescriptionCollection_i().removeChangedListener(value);
	}

	private void onImplementationCreated()
	{

	}


}
