/*
 * Wraps a SummaryDescriptionCollection in the same way as the sort collection wrapper: list
 * operations and change listeners go straight to the inner collection. The sync target is read and
 * written as a wrapper, and a missing wrapper for the target is created on first read and stored
 * on the target so later reads return it.
 */
package com.lorvotor.mobile.controls;

public class IgaSummaryDescriptionCollection  {

	SummaryDescriptionCollection		_implementation;
	protected 			SummaryDescriptionCollection		createImplementation()
	{
		return new 
		SummaryDescriptionCollection();
	}
	protected SummaryDescriptionCollection getSummaryDescriptionCollection_i()
	{ 
		return _implementation;
	}


	public IgaSummaryDescriptionCollection() 
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		_implementation = (SummaryDescriptionCollection)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	@SuppressWarnings("unused")
	private void onImplementationCreated() {
	}


	/**
	 * Returns null when there is no sync target, else the wrapper kept as the target's external
	 * object.
	 */
	public IgaSummaryDescriptionCollection getSyncTarget()
	{
		IgaSummaryDescriptionCollection ret = null; 
		if (getSummaryDescriptionCollection_i().getSyncTarget() == null)
		{
			ret = null;
		}
		else
		{
			// No wrapper on the target yet: make one, point it at the target in place of the inner
			// collection it built for itself, and store it on the target.
			if (getSummaryDescriptionCollection_i().getSyncTarget().getExternalObject() == null)
			{
				ret  = new IgaSummaryDescriptionCollection ();
				ret._implementation = getSummaryDescriptionCollection_i().getSyncTarget();
				getSummaryDescriptionCollection_i().getSyncTarget().setExternalObject(ret);
			}
			// Whether just made or found, the wrapper is fetched from the target's external
			// object.
			ret = (IgaSummaryDescriptionCollection )getSummaryDescriptionCollection_i().getSyncTarget().getExternalObject();
		}
		return ret;
	}

	/**
	 * Only the wrapped inner collection is passed on; the wrapper object itself is not kept here.
	 */
	public void setSyncTarget(IgaSummaryDescriptionCollection value)
	{
		if (value == null)
		{
			getSummaryDescriptionCollection_i().setSyncTarget(null);
		}
		else
		{
			getSummaryDescriptionCollection_i().setSyncTarget(value.getSummaryDescriptionCollection_i());
		}
	}

	

	public boolean add(SummaryDescription item)
	{
		return getSummaryDescriptionCollection_i().add(item);
	}

	
	/**
	 * Inserts at the given index; what happens outside the valid range is up to the inner
	 * collection.
	 */
	public void add( int index ,SummaryDescription item)
	{
		getSummaryDescriptionCollection_i(). add(index,item);
	}

	
	public void clear()
	{
		getSummaryDescriptionCollection_i().clear();
	}

	
	public SummaryDescription get( int index)
	{
		return getSummaryDescriptionCollection_i().get(index);
	}

	
	public int indexOf(SummaryDescription item)
	{
		return getSummaryDescriptionCollection_i().indexOf(item);
	}

	
	public boolean remove(SummaryDescription item)
	{
		return getSummaryDescriptionCollection_i().remove(item);
	}

	
	/**
	 * Removes the item at the index and returns it.
	 */
	public SummaryDescription remove( int index)
	{
		return getSummaryDescriptionCollection_i().remove(index);
	}

	
	/**
	 * Replaces the item at the index and returns what the inner collection's set returns.
	 */
	public SummaryDescription set( int index ,SummaryDescription item)
	{
		return getSummaryDescriptionCollection_i().set(index,item);
	}

	
	public int size()
	{
		return getSummaryDescriptionCollection_i().size();
	}

	
	/**
	 * Registers on the inner collection, so the listener hears every change to it, including
	 * changes not made through this wrapper.
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener handler)
	{
		getSummaryDescriptionCollection_i().addChangedListener(handler);
	}

	
	public void removeChangedListener(SyncableObservableCollectionChangedListener handler)
	{
		getSummaryDescriptionCollection_i().removeChangedListener(handler);
	}




}
