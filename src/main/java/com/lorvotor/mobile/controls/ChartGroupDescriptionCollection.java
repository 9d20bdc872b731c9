/*
 * Keeps a list of ChartGroupDescription objects that can be mirrored into a
 * SortDescriptionCollection, handing storage, listeners and index operations to one inner syncable
 * collection. The constructor gives that inner collection three functions: one that pairs a group
 * with a sort description by field name, one that builds a group from a sort description, and one
 * that builds a sort description from a group. Setting a sync target passes the target's own inner
 * collection to the inner collection for syncing.
 */
package com.lorvotor.mobile.controls;

/**
 * A seriesviewer Object's grouping description collection.
 */
class ChartGroupDescriptionCollection {

	/**
	 * Every list operation below forwards here, so it must exist before any of them run, as the
	 * constructor ensures.
	 */
	private SyncableObservableCollection__2<ChartGroupDescription, SortDescription> _inner;
	/**
	 * Kept beside the inner link so getSyncTarget returns the wrapper the caller passed rather
	 * than its inner collection.
	 */
	private SortDescriptionCollection _syncTarget;
	
	public SortDescriptionCollection setSyncTarget(SortDescriptionCollection newValue)
	{
		// A null target detaches the inner collection and clears the stored wrapper without
		// calling getInner, which would fail on null.
		if (newValue == null)
		{
			_inner.setSyncTarget(null);
			_syncTarget = null;
			return null;
		}
		
		_syncTarget = newValue;
		_inner.setSyncTarget(newValue.getInner());
		
		return newValue;
	}
	
	public SortDescriptionCollection getSyncTarget()
	{
		return _syncTarget;
	}
	
	public void add(int index, ChartGroupDescription item)
	{
		_inner.add(index, item);
	}
	
	public void clear()
	{
		_inner.clear();
	}
	
	public ChartGroupDescription get(int index)
	{
		return _inner.get(index);
	}
	
	public int indexOf(ChartGroupDescription item)
	{
		return _inner.indexOf(item);
	}
	
	public boolean remove(ChartGroupDescription value)
	{
		return _inner.remove(value);
	}
	
	public ChartGroupDescription remove(int index)
	{
		return _inner.remove(index);
	}
	
	public ChartGroupDescription set(int i, ChartGroupDescription value)
	{
		return _inner.set(i, value);
	}
	
	public int size()
	{
		return _inner.size();
	}
	
	/**
	 * Adds a handler for CollectionChanged event.
	 * @param handler
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener handler)
	{
		_inner.addChangedListener(handler);
	}

	/**
	 * Remove a handler for CollectionChangedListener event.
	 * @param handler
	 */
	public void removeChangedListener(SyncableObservableCollectionChangedListener handler)
	{
		_inner.removeChangedListener(handler);
	}

	public void addListener(NotifyCollectionChangedEventHandler handler)
	{
		_inner.addListener(handler);
	}

	public void removeListener(NotifyCollectionChangedEventHandler handler)
	{
		_inner.removeListener(handler);
	}

	public ChartGroupDescriptionCollection()
	{
		_inner = new SyncableObservableCollection__2<ChartGroupDescription, SortDescription>(new TypeInfo(ChartGroupDescription.class), new TypeInfo(SortDescription.class)); 
		{
			// match a group description to a sort description by field name
			_inner.setCompare(new Func__3<ChartGroupDescription, SortDescription, Boolean>()
			{
				@Override
				public Boolean invoke(ChartGroupDescription obj1, SortDescription obj2) 
				{
					ChartGroupDescription groupDesc = obj1;
					SortDescription sortDesc = obj2;
					// Only field names are compared, so a group and a sort description on the same
					// field with different directions still count as a match.
					if (StringHelper.areEqual(groupDesc.getField(), sortDesc.getPropertyName()))
					{
						return true;
					}

					return false;
				}
			});

			// get the other.
			_inner.setCreateFrom(new Func__2<SortDescription, ChartGroupDescription>()
			{					
				@Override
				public ChartGroupDescription invoke(SortDescription obj) 
				{
					SortDescription other = obj;
					// The direction is carried over by its numeric value, so the two direction
					// enums must use matching numbers.
					return new ChartGroupDescription(other.getPropertyName(), ListSortDirection.valueOf(other.getDirection().getValue()));
				}
			});

			// set properties on the other
			_inner.setCreateTo(new Func__2<ChartGroupDescription, SortDescription>()
			{
				@Override
				public SortDescription invoke(ChartGroupDescription obj) 
				{
					ChartGroupDescription from = obj;
					
					// The reverse conversion also goes through the numeric value, from the group's
					// sort direction to a ListSortDirection.
					ListSortDirection direction = 
							ListSortDirection.valueOf(from.getSortDirection().getValue());
					
					return SortDescription.create(from.getField(), direction, null);
				}
			});
		}
	}
	
	public boolean add(ChartGroupDescription value)
	{
		return _inner.add(value);
	}
	
	public IList__1<ChartGroupDescription> getAll()
	{
		return _inner.getAll();
	}
	
	private Object _externalObject = null;
	public Object setExternalObject(Object v)
	{
		this._externalObject = v;
		return this._externalObject;
	}

	public Object getExternalObject()
	{
		return this._externalObject;
	}

	Object _createExternal()
	{
		return new IgaChartGroupDescriptionCollection();
	}
}
