/*
 * Presents a ChartGroupDescriptionCollection as a list of IgaChartGroupDescription wrappers.
 * Arguments to add, indexOf, remove and set are unwrapped to their inner descriptions, and null is
 * passed down as null. Results from get, remove(int) and set are mapped back to wrappers through
 * the inner item's external object. The sync target is exposed as an IgaSortDescriptionCollection
 * that is created on first read and cached on the inner target. Change listeners are attached
 * directly to the inner collection.
 */
package com.lorvotor.mobile.controls;

public class IgaChartGroupDescriptionCollection {

	ChartGroupDescriptionCollection _implementation;

	protected ChartGroupDescriptionCollection createImplementation()
	{
		return new ChartGroupDescriptionCollection();
	}

	protected ChartGroupDescriptionCollection getChartGroupDescriptionCollection_i() {
		return _implementation;
	}


	public IgaChartGroupDescriptionCollection()
	{
		this._implementation = createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}


	protected void _provideImplementation(Object implementation)
			{
		this._implementation = (ChartGroupDescriptionCollection)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	/**
	 * The first read for a given inner target builds a wrapper, points it at that target and
	 * records it as the target's external object. Later reads therefore return that same wrapper.
	 */
	public IgaSortDescriptionCollection getSyncTarget()
	{
		if (this.getChartGroupDescriptionCollection_i().getSyncTarget() == null)
			return null;
		if (this.getChartGroupDescriptionCollection_i().getSyncTarget().getExternalObject() == null)
		{
			IgaSortDescriptionCollection output = new IgaSortDescriptionCollection();
			output._implementation = this.getChartGroupDescriptionCollection_i().getSyncTarget();
			this.getChartGroupDescriptionCollection_i().getSyncTarget().setExternalObject(output);
		}
		return (IgaSortDescriptionCollection)this.getChartGroupDescriptionCollection_i().getSyncTarget().getExternalObject();
	}

	/**
	 * Only the wrapper's inner collection is stored; null clears the target.
	 */
	public void setSyncTarget(IgaSortDescriptionCollection value)
	{
		if (value == null)
		{
			this.getChartGroupDescriptionCollection_i().setSyncTarget(null);
			return;
		}
		this.getChartGroupDescriptionCollection_i().setSyncTarget(value.getSortDescriptionCollection_i());
	}
	public boolean add(IgaChartGroupDescription value)
	{
		return getChartGroupDescriptionCollection_i().add((value == null ? null : value.getChartGroupDescription_i()));
	}


	public void add(int index, IgaChartGroupDescription value)
	{
		getChartGroupDescriptionCollection_i().add(index, (value == null ? null : value.getChartGroupDescription_i()));
	}

	public void clear()
	{
		getChartGroupDescriptionCollection_i().clear();
	}

	/**
	 * Returns whatever wrapper the inner item recorded as its external object. A description
	 * created through the wrapper constructor registers itself, so an item added via add returns
	 * that same wrapper. An inner item with no external object yields null.
	 */
	public IgaChartGroupDescription get(int index)
	{
		ChartGroupDescription wrapped = getChartGroupDescriptionCollection_i().get(index);
		if (wrapped == null)
			return null;
		IgaChartGroupDescription unwrapped = (IgaChartGroupDescription)wrapped.getExternalObject();
		return unwrapped;
	}
	public int indexOf(IgaChartGroupDescription value)
	{
		return getChartGroupDescriptionCollection_i().indexOf((value == null ? null : value.getChartGroupDescription_i()));
	}


	public boolean remove(IgaChartGroupDescription value)
	{
		return getChartGroupDescriptionCollection_i().remove((value == null ? null : value.getChartGroupDescription_i()));
	}

	/**
	 * Removes by position, returning the removed item's wrapper; the int parameter selects this
	 * overload rather than remove by value.
	 */
	public IgaChartGroupDescription remove(int ii)
	{
		ChartGroupDescription wrapped = getChartGroupDescriptionCollection_i().remove(ii);
		if (wrapped == null)
			return null;
		IgaChartGroupDescription unwrapped = (IgaChartGroupDescription)wrapped.getExternalObject();
		return unwrapped;
	}

	/**
	 * Returns the wrapper of the item that was replaced, or null when the inner collection reports
	 * none.
	 */
	public IgaChartGroupDescription set(int index, IgaChartGroupDescription value)
	{
		ChartGroupDescription wrapped = getChartGroupDescriptionCollection_i().set(index, (value == null ? null : value.getChartGroupDescription_i()));
		if (wrapped == null)
			return null;
		IgaChartGroupDescription unwrapped = (IgaChartGroupDescription)wrapped.getExternalObject();
		return unwrapped;
	}

	public int size()
	{
		return getChartGroupDescriptionCollection_i().size();
	}
	/**
	 * Listeners are registered on the inner collection, so they see changes made through either
	 * this wrapper or the inner object.
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener listener)
	{
		getChartGroupDescriptionCollection_i().addChangedListener(listener);
	}
	public void removeChangedListener(SyncableObservableCollectionChangedListener listener)
	{
		getChartGroupDescriptionCollection_i().removeChangedListener(listener);
	}

	private void onImplementationCreated()
	{
	}
}
