/*
 * Wraps a FilterExpressionCollection and forwards list operations, change listeners and sync
 * settings to it, so IFilterExpression items are stored in the inner collection, not here. The
 * wrapper and its inner collection point at each other: construction or _provideImplementation
 * records the wrapper as the inner object's external object. getSyncTarget follows that link to
 * return the same wrapper for a given inner target, creating one on first access. setSyncTarget
 * unwraps its argument before passing it down.
 */
package com.lorvotor.mobile.controls;

public class IgaFilterExpressionCollection
{
	FilterExpressionCollection _implementation;
	protected FilterExpressionCollection createImplementation()
	{
		return new FilterExpressionCollection();
	}

	protected FilterExpressionCollection getFilterExpressionCollection_i()
	{
		return this._implementation;
	}

	public IgaFilterExpressionCollection()
	{
		this._implementation = createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		this._implementation = (FilterExpressionCollection) implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public IgaFilterExpressionCollection getSyncTarget()
	{
		if (getFilterExpressionCollection_i().getSyncTarget() == null)
		{
			return null;
		}
		else if (getFilterExpressionCollection_i().getSyncTarget().getExternalObject() == null)
		{
			// The constructor first builds and links its own inner collection; the next line
			// replaces it with the sync target, so this wrapper ends up pointing at the target.
			IgaFilterExpressionCollection iga = new IgaFilterExpressionCollection();
			iga._implementation = getFilterExpressionCollection_i().getSyncTarget();
			// Storing the link means a second call returns this same wrapper instead of building
			// another.
			getFilterExpressionCollection_i().getSyncTarget().setExternalObject(iga);
		}



		return (IgaFilterExpressionCollection)getFilterExpressionCollection_i().getSyncTarget().getExternalObject();
	}
	public void setSyncTarget(IgaFilterExpressionCollection value)
	{
		if (value == null)
		{
			// A null value clears the sync target instead of being dereferenced.
			getFilterExpressionCollection_i().setSyncTarget((FilterExpressionCollection)null);
			return;
		}
		getFilterExpressionCollection_i().setSyncTarget(value.getFilterExpressionCollection_i());
	}

	public boolean getShouldDetachOnTargetChange()
	{
		return getFilterExpressionCollection_i().getShouldDetachOnTargetChange();
	}
	public void setShouldDetachOnTargetChange(boolean value)
	{
		getFilterExpressionCollection_i().setShouldDetachOnTargetChange(value);
	}






	public boolean add(IFilterExpression item)
	{
		return getFilterExpressionCollection_i().add(item);
	}



	public void add(int index, IFilterExpression item)
	{
		getFilterExpressionCollection_i().add(index, item);
	}



	public void clear()
	{
		getFilterExpressionCollection_i().clear();
	}



	public IFilterExpression get(int index)
	{
		return getFilterExpressionCollection_i().get(index);
	}



	public int indexOf(IFilterExpression item)
	{
		return getFilterExpressionCollection_i().indexOf(item);
	}



	public boolean remove(IFilterExpression item)
	{
		return getFilterExpressionCollection_i().remove(item);
	}



	public IFilterExpression removeAt(int index)
	{
		return getFilterExpressionCollection_i().removeAt(index);
	}



	public IFilterExpression set(int index, IFilterExpression newValue)
	{
		return getFilterExpressionCollection_i().set(index, newValue);
	}



	public int size()
	{
		return getFilterExpressionCollection_i().size();
	}




	/**
	 * The listener is registered on the inner collection itself, not on this wrapper.
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener h)
	{
		getFilterExpressionCollection_i().addChangedListener(h);
	}

	public void removeChangedListener(SyncableObservableCollectionChangedListener h)
	{
		getFilterExpressionCollection_i().removeChangedListener(h);
	}











	private void onImplementationCreated()
{
}
}
