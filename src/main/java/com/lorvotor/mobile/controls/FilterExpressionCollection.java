/*
 * Wraps a syncable observable list of filter expressions and forwards list edits, change listeners
 * and sync settings to it. Sync and one-way targets are linked through the other wrapper's inner
 * list, so both ends must be this type. An unrelated external object can be stored here too; it is
 * kept only in this wrapper.
 */
package com.lorvotor.mobile.controls;

public class FilterExpressionCollection
{
	private FilterExpressionCollection _syncTarget;
	public FilterExpressionCollection setSyncTarget(FilterExpressionCollection value)
	{
		// A null value unlinks the inner list before clearing the field, so the getter and the
		// inner list stay in step.
		if (value == null)
		{
			_inner.setSyncTarget(null);
			_syncTarget = null;
			return value;
		}

		_syncTarget = value;
		// Links the inner lists, not the wrappers; the setter returns the argument it was given.
		_inner.setSyncTarget(value._inner);
		return value;
	}

    public FilterExpressionCollection getSyncTarget()
	{
		return _syncTarget;
	}
	/**
	 * No field backs this flag; it lives only in the inner list, and the getter reads it back from
	 * there.
	 */
	public boolean setShouldDetachOnTargetChange(boolean value)
	{
        _inner.setShouldDetachOnTargetChange(value);
		return value;
	}

    public boolean getShouldDetachOnTargetChange()
	{
        return _inner.getShouldDetachOnTargetChange();
	}
	private  Object _externalObject = null;

	/**
	 * Built with the element type info for IFilterExpression; every list member below delegates to
	 * it.
	 */
	private SyncableObservableCollection__1<IFilterExpression> _inner = new SyncableObservableCollection__1<IFilterExpression>(new TypeInfo(IFilterExpression.class));

	public boolean add(IFilterExpression item)
	{
        return _inner.add(item);
	}

	public void add(int index, IFilterExpression item)
	{
        _inner.add(index, item);
	}

	public void clear()
	{
        _inner.clear();
	}

	public IFilterExpression get(int index)
	{
        return _inner.get(index);
	}

	public int indexOf(IFilterExpression item)
	{
        return _inner.indexOf(item);
	}

	public boolean remove(IFilterExpression item)
	{
        return _inner.remove(item);
	}

	/**
	 * Calls the index overload of remove, kept apart by name from remove by item.
	 */
	public IFilterExpression removeAt(int index)
	{
        return _inner.remove(index);
	}

	public IFilterExpression set(int index, IFilterExpression value)
	{
        return _inner.set(index, value);
	}

	public int size()
	{
        return _inner.size();
	}

	public void addChangedListener(SyncableObservableCollectionChangedListener value)
	{
        _inner.addChangedListener(value);
	}

	public void removeChangedListener(SyncableObservableCollectionChangedListener value)
	{
        _inner.removeChangedListener(value);
	}

	public Action setOnChanged(Action value)
	{
        _inner.setOnChanged(value);
		return value;
	}

    public Action getOnChanged()
	{
        return _inner.getOnChanged();
	}

    public void addListener(NotifyCollectionChangedEventHandler handler)
    {
        _inner.addListener(handler);
    }

    public void removeListener(NotifyCollectionChangedEventHandler handler)
    {
        _inner.removeListener(handler);
    }

    public void addOneWayTarget(com.lorvotor.mobile.controls.FilterExpressionCollection target)
    {
        // A null target throws a NullPointerException when its inner list is read.
        _inner.addOneWayTarget(target._inner);
    }

    public void removeOneWayTarget(com.lorvotor.mobile.controls.FilterExpressionCollection target)
    {
        _inner.removeOneWayTarget(target._inner);
    }

    public IList__1<IFilterExpression> getAll()
    {
        return _inner.getAll();
    }
    public Object setExternalObject(Object value)
    {
        _externalObject = value;
        return value;
    }

    public Object getExternalObject()
    {
        return _externalObject;
    }

    /**
     * Builds a new instance on each call and does not store it in the external object field.
     */
    Object _createExternal()
    {
        return new IgaFilterExpressionCollection();
    }
}
