/*
 * A list of chart sort rules that stays in step with a data source's SortDescriptionCollection
 * through a SyncableObservableCollection__2. The constructor gives that inner collection three
 * functions: one matches a chart rule to a source rule, and two convert between the two types.
 * setSyncTarget and the one-way target methods pick which source collections to follow, and every
 * list and listener method passes straight to the inner collection.
 */
package com.lorvotor.mobile.controls;

class ChartSortDescriptionCollection
{
	private SyncableObservableCollection__2<ChartSortDescription, SortDescription> _inner;
	private SortDescriptionCollection _syncTarget;

	public ChartSortDescriptionCollection()
	{
		this._inner = new SyncableObservableCollection__2<ChartSortDescription, SortDescription>(new TypeInfo(ChartSortDescription.class), new TypeInfo(SortDescription.class));

		// Anonymous classes can capture only final locals, so a final holder with a mutable field
		// lets the converter store a value.
		class SortDirectionHolder
		{
			public ListSortDirection sortDirection;
		}

		final SortDirectionHolder holder = new SortDirectionHolder();

		{
			SyncableObservableCollection__2<ChartSortDescription, SortDescription> tempVar = this._inner;
			// A chart rule matches a source rule when its field equals the source property name;
			// the direction takes no part, so two rules on the same field with different
			// directions still match.
			tempVar.setCompare(new Func__3<ChartSortDescription, SortDescription, Boolean>()
			{
				public Boolean invoke(ChartSortDescription descThis, SortDescription descDso)
				{
					if (StringHelper.areEqual(descThis.getField(), descDso.getPropertyName()))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			});
			tempVar.setCreateFrom(new Func__2<SortDescription, ChartSortDescription>()
			{
				public ChartSortDescription invoke(SortDescription desc)
				{
					// Directions cross between the two types by their numeric value through
					// getValue and valueOf, so both sides must number their directions the same
					// way.
					return new ChartSortDescription(desc.getPropertyName(), ListSortDirection.valueOf(desc.getDirection().getValue()));
				}
			});
			tempVar.setCreateTo(new Func__2<ChartSortDescription, SortDescription>()
			{
				public SortDescription invoke(ChartSortDescription chartDesc)
				{
					// Each call overwrites the shared holder field before using it, so nothing
					// carries over between conversions.
					holder.sortDirection = ListSortDirection.valueOf(chartDesc.getSortDirection().getValue());
					return SortDescription.create(chartDesc.getField(), holder.sortDirection, null);
				}
			});
		}
	}

	public boolean setShouldDetachOnTargetChange(boolean value)
	{
		this._inner.setShouldDetachOnTargetChange(value);
		return value;
	}
	public boolean getShouldDetachOnTargetChange()
	{
		return this._inner.getShouldDetachOnTargetChange();
	}

	/**
	 * The wrapper is kept for getSyncTarget and only its inner collection goes to the syncing
	 * collection; null clears both so the two stay consistent.
	 */
	public SortDescriptionCollection setSyncTarget(SortDescriptionCollection value)
	{
		if (value == null)
		{
			this._inner.setSyncTarget(null);
			this._syncTarget = null;
			return value;
		}
		this._syncTarget = value;
		this._inner.setSyncTarget(value.getInner());
		return value;
	}
	public SortDescriptionCollection getSyncTarget()
	{
		return this._syncTarget;
	}

	public boolean add(ChartSortDescription item)
	{
		return this._inner.add(item);
	}
	/**
	 * target must be non-null, since its inner collection is read straight away;
	 * removeOneWayTarget has the same need.
	 */
	public void addOneWayTarget(SortDescriptionCollection target)
	{
		this._inner.addOneWayTarget(target.getInner());
	}
	public void removeOneWayTarget(SortDescriptionCollection target)
	{
		this._inner.removeOneWayTarget(target.getInner());
	}

	public void add(int index, ChartSortDescription item)
	{
		this._inner.add(index, item);
	}

	public void clear()
	{
		this._inner.clear();
	}

	public ChartSortDescription get(int index)
	{
		return this._inner.get(index);
	}

	public int indexOf(ChartSortDescription item)
	{
		return this._inner.indexOf(item);
	}

	public boolean remove(ChartSortDescription item)
	{
		return this._inner.remove(item);
	}

	public ChartSortDescription remove(int index)
	{
		return this._inner.remove(index);
	}

	public ChartSortDescription set(int index, ChartSortDescription item)
	{
		return this._inner.set(index, item);
	}

	public int size()
	{
		return this._inner.size();
	}
	public void addChangedListener(SyncableObservableCollectionChangedListener value)
	{
		this._inner.addChangedListener(value);
	}
	public void removeChangedListener(SyncableObservableCollectionChangedListener value)
	{
		this._inner.removeChangedListener(value);
	}
	public void addListener(NotifyCollectionChangedEventHandler value)
	{
		this._inner.addListener(value);
	}
	public void removeListener(NotifyCollectionChangedEventHandler value)
	{
		this._inner.removeListener(value);
	}
	public IList__1<ChartSortDescription> getAll()
	{
		return this._inner.getAll();
	}

	//BEGIN exposing the external object
	private Object _externalObject = null;

	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	Object _createExternal()
	{
		return new IgaChartSortDescriptionCollection();
	}
	
	//END exposing the external object
}
