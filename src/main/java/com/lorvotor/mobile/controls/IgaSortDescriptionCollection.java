/*
 * Wraps a SortDescriptionCollection and passes list operations and change-listener registration
 * straight through to it. It also exposes the inner collection's sync target as another wrapper,
 * creating that wrapper on demand and storing it as the target's external object so the same
 * wrapper comes back on later reads.
 */
package com.lorvotor.mobile.controls;

public class IgaSortDescriptionCollection  {

	SortDescriptionCollection		_implementation;
	protected 			SortDescriptionCollection		createImplementation()
	{
		return new 
		SortDescriptionCollection();
	}
	protected SortDescriptionCollection getSortDescriptionCollection_i()
	{ 
		return _implementation;
	}


	public IgaSortDescriptionCollection() 
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		_implementation = (SortDescriptionCollection)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	@SuppressWarnings("unused")
	private void onImplementationCreated() {
	}


	/**
	 * Result is null when the inner collection has no sync target; otherwise it is the wrapper
	 * stored on that target.
	 */
	public IgaSortDescriptionCollection getSyncTarget()
	{
		IgaSortDescriptionCollection ret = null; 
		if (getSortDescriptionCollection_i().getSyncTarget() == null)
		{
			ret = null;
		}
		else
		{
			// If the target has no wrapper yet, one is made, its own fresh inner collection is
			// replaced by the target, and the target is linked back to it.
			if (getSortDescriptionCollection_i().getSyncTarget().getExternalObject() == null)
			{
				ret  = new IgaSortDescriptionCollection ();
				ret._implementation = getSortDescriptionCollection_i().getSyncTarget();
				getSortDescriptionCollection_i().getSyncTarget().setExternalObject(ret);
			}
			// Always read back from the external object, so a wrapper made earlier, here or
			// elsewhere, is the one returned.
			ret = (IgaSortDescriptionCollection )getSortDescriptionCollection_i().getSyncTarget().getExternalObject();
		}
		return ret;
	}

	/**
	 * Hands the inner collection of the given wrapper to the inner collection; null clears the
	 * sync target.
	 */
	public void setSyncTarget(IgaSortDescriptionCollection value)
	{
		if (value == null)
		{
			getSortDescriptionCollection_i().setSyncTarget(null);
		}
		else
		{
			getSortDescriptionCollection_i().setSyncTarget(value.getSortDescriptionCollection_i());
		}
	}

	

	/**
	 * Returns whatever the inner collection's add reports.
	 */
	public boolean add(SortDescription item)
	{
		return getSortDescriptionCollection_i().add(item);
	}

	
	/**
	 * Inserts at the given position; index checks are left to the inner collection.
	 */
	public void add( int index ,SortDescription item)
	{
		getSortDescriptionCollection_i(). add(index,item);
	}

	
	public void clear()
	{
		getSortDescriptionCollection_i().clear();
	}

	
	public SortDescription get( int index)
	{
		return getSortDescriptionCollection_i().get(index);
	}

	
	public int indexOf(SortDescription item)
	{
		return getSortDescriptionCollection_i().indexOf(item);
	}

	
	public boolean remove(SortDescription item)
	{
		return getSortDescriptionCollection_i().remove(item);
	}

	
	/**
	 * Removes by position and returns the removed item, unlike the overload that takes an item and
	 * returns a flag.
	 */
	public SortDescription remove( int index)
	{
		return getSortDescriptionCollection_i().remove(index);
	}

	
	public SortDescription set( int index ,SortDescription item)
	{
		return getSortDescriptionCollection_i().set(index,item);
	}

	
	public int size()
	{
		return getSortDescriptionCollection_i().size();
	}

	
	/**
	 * Listeners are registered on the inner collection itself, so they hear changes made through
	 * this wrapper or directly on the inner object.
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener handler)
	{
		getSortDescriptionCollection_i().addChangedListener(handler);
	}

	
	public void removeChangedListener(SyncableObservableCollectionChangedListener handler)
	{
		getSortDescriptionCollection_i().removeChangedListener(handler);
	}




}
