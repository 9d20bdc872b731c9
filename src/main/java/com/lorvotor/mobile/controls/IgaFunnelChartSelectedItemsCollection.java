/*
 * Wraps a FunnelChartSelectedItemsCollection, a list of untyped items, and forwards each list
 * operation and listener call to it, so the items live only in the inner collection. The
 * constructor or _provideImplementation links the wrapper and the inner collection both ways,
 * which lets other wrappers find this object from the inner one. SuppressCollectionChange is read
 * and written directly on the inner collection.
 */
package com.lorvotor.mobile.controls;

public class IgaFunnelChartSelectedItemsCollection
{
	FunnelChartSelectedItemsCollection _implementation;
	protected FunnelChartSelectedItemsCollection createImplementation()
	{
		return new FunnelChartSelectedItemsCollection();
	}

	protected FunnelChartSelectedItemsCollection getFunnelChartSelectedItemsCollection_i()
	{
		return this._implementation;
	}

	public IgaFunnelChartSelectedItemsCollection()
	{
		this._implementation = this.createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		this._implementation = (FunnelChartSelectedItemsCollection) implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public boolean getSuppressCollectionChange()
	{
		return getFunnelChartSelectedItemsCollection_i().getSuppressCollectionChange();
	}
	public void setSuppressCollectionChange(boolean value)
	{
		getFunnelChartSelectedItemsCollection_i().setSuppressCollectionChange(value);
	}






	/**
	 * Appends the item and reports the inner result; the index overload below inserts at a
	 * position instead.
	 */
	public boolean add(Object item)
	{
		return getFunnelChartSelectedItemsCollection_i().add(item);
	}



	public void add(int index, Object item)
	{
		getFunnelChartSelectedItemsCollection_i().add(index, item);
	}



	public void clear()
	{
		getFunnelChartSelectedItemsCollection_i().clear();
	}



	public Object get(int index)
	{
		return getFunnelChartSelectedItemsCollection_i().get(index);
	}



	public int indexOf(Object item)
	{
		return getFunnelChartSelectedItemsCollection_i().indexOf(item);
	}



	public boolean remove(Object item)
	{
		return getFunnelChartSelectedItemsCollection_i().remove(item);
	}



	/**
	 * Takes a position and returns the removed item. An int argument selects this overload, while
	 * a boxed Integer selects remove(Object), which searches for that value.
	 */
	public Object remove(int index)
	{
		return getFunnelChartSelectedItemsCollection_i().remove(index);
	}



	public Object set(int index, Object newValue)
	{
		return getFunnelChartSelectedItemsCollection_i().set(index, newValue);
	}



	public int size()
	{
		return getFunnelChartSelectedItemsCollection_i().size();
	}




	public void addChangedListener(SyncableObservableCollectionChangedListener h)
	{
		getFunnelChartSelectedItemsCollection_i().addChangedListener(h);
	}

	public void removeChangedListener(SyncableObservableCollectionChangedListener h)
	{
		getFunnelChartSelectedItemsCollection_i().removeChangedListener(h);
	}





private void onImplementationCreated()
{
}
}
