/*
 * Keeps an observable list of T1 items in step with a sync target list of T2 items, converting
 * items with createTo and createFrom and matching them with compare. Setting a sync target merges
 * both lists into one union and rewrites both to it, then listens to the target so its later
 * changes are replayed here. Every change of this list is replayed onto all one-way targets and,
 * unless it is an echo, onto the sync target. The flags _duringSync, _duringSelfChange and
 * _duringTargetChange keep a replayed change from bouncing back to where it came from.
 */
package com.lorvotor.mobile.controls;


class SyncableObservableCollection__2<T1, T2> implements IHasTypeParameters
{
	public TypeInfo getTypeInfo()
	{
		TypeInfo result = new TypeInfo(SyncableObservableCollection__2.class);
		// Both element types are reported as the type parameters, in T1, T2 order.
		result.typeParameters = new TypeInfo[] { this.elementType1, this.elementType2 };
		return result;
	}
	
	/**
	 * Each listener is called with this collection by _sortDescriptions_CollectionChanged after
	 * every change of the backing list.
	 */
	private List__1<SyncableObservableCollectionChangedListener> _listeners = new List__1(new TypeInfo(SyncableObservableCollectionChangedListener.class));
	
	private SyncableObservableCollection__1<T2> _syncTarget;
	/**
	 * The field is written before onSyncTargetChanged runs because syncWithTarget reads
	 * _syncTarget. Setting null or the same target still unhooks the old one and may detach
	 * one-way targets.
	 */
	public SyncableObservableCollection__1<T2> setSyncTarget(SyncableObservableCollection__1<T2> value)
	{
		SyncableObservableCollection__1<T2> oldValue = this._syncTarget;
		this._syncTarget = value;
		this.onSyncTargetChanged(oldValue, this._syncTarget);
		return value;
	}
	
	public SyncableObservableCollection__1<T2> getSyncTarget()
	{
		return this._syncTarget;
	}
	
	private boolean _shouldDetachOnTargetChange;
	/**
	 * When true, a new sync target detaches all one-way targets.
	 */
	public boolean setShouldDetachOnTargetChange(boolean value)
	{
		return _shouldDetachOnTargetChange = value;
	}
	public boolean getShouldDetachOnTargetChange()
	{
		return _shouldDetachOnTargetChange;
	}

	/**
	 * One-way targets receive this list's items and every later change to it; nothing flows back.
	 */
	private List__1<SyncableObservableCollection__1<T2>> _oneWayTargets = new List__1(new TypeInfo(SyncableObservableCollection__1.class));
	/**
	 * The target is registered first, then every current item is converted with createTo and
	 * appended, so items already in the target stay ahead of the copies. Later changes reach it
	 * through selfChanged.
	 */
	public void addOneWayTarget(SyncableObservableCollection__1<T2> target)
	{
		_oneWayTargets.add(target);
		for (int i = 0; i < this.getAll().getCount(); i++)
		{
			target.add(this.getCreateTo().invoke(this.getAll().getItem(i)));
		}
	}
	public void removeOneWayTarget(SyncableObservableCollection__1<T2> target)
	{
		// Only stops future replays; items already copied into the target stay there.
		_oneWayTargets.remove(target);
	}

	/**
	 * Set while syncWithTarget rewrites both lists, so targetChanged and selfChanged do not replay
	 * the events that rewrite raises onto the sync target.
	 */
	private boolean _duringSync;
	/**
	 * Set while a change of this list is replayed onto the sync target, so targetChanged ignores
	 * the events that replay raises.
	 */
	private boolean _duringSelfChange;
	/**
	 * Set while a target change is replayed here, so selfChanged does not send it back to the
	 * target; one-way targets still receive it.
	 */
	private boolean _duringTargetChange;
	
	/**
	 * Returns true when a T1 item and a T2 item stand for the same element; used by the merge and
	 * by the target alignment.
	 */
	private Func__3<T1, T2, Boolean> _compare;
	public Func__3<T1, T2, Boolean> setCompare(Func__3<T1, T2, Boolean> value)
	{
		this._compare = value;
		return value;
	}
	
	public Func__3<T1, T2, Boolean> getCompare()
	{
		return this._compare;
	}
	
		
	private Func__2<T1, T2> _createTo;
	public Func__2<T1, T2> setCreateTo(Func__2<T1, T2> value)
	{
		this._createTo = value;
		return value;
	}
	
	public Func__2<T1, T2> getCreateTo()
	{
		return this._createTo;
	}
		
	private Func__2<T2, T1> _createFrom;
	public Func__2<T2, T1> setCreateFrom(Func__2<T2, T1> value)
	{
		this._createFrom = value;
		return value;
	}
	
	public Func__2<T2, T1> getCreateFrom()
	{
		return this._createFrom;
	}
		
	/**
	 * The new target is hooked only after syncWithTarget, so the rewrite of the target raises no
	 * targetChanged calls; _duringSync would drop them anyway.
	 */
	private void onSyncTargetChanged(SyncableObservableCollection__1<T2> oldTarget, SyncableObservableCollection__1<T2> newTarget)
	{
		// Every one-way target is dropped, even when the sync target is only being set to null.
		if (_shouldDetachOnTargetChange)
		{
			_oneWayTargets.clear();
		}
		if (oldTarget != null)
		{
			oldTarget.removeListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.SyncableObservableCollection.TargetChanged") { public void invoke(Object obj, NotifyCollectionChangedEventArgs args) { targetChanged(obj, args); };});
		}
		this.syncWithTarget();
		if (newTarget != null)
		{
			newTarget.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.SyncableObservableCollection.TargetChanged") { public void invoke(Object obj, NotifyCollectionChangedEventArgs args) { targetChanged(obj, args); };});
		}
	}
	
	/**
	 * Builds the union from this list's items in order, with duplicates dropped, followed by each
	 * target item that compare matches to no union entry, converted with createFrom. For example,
	 * this list [a, b, a] and target [B', c'] with compare(b, B') true give [a, b, c], where c is
	 * createFrom(c'). Both lists are then rewritten toward that union.
	 */
	private void syncWithTarget()
	{
		if (this._syncTarget == null)
		{
			return;
		}
		this._duringSync = true;
		List__1<T1> merged = new List__1(this.elementType1);
		// mergedSet also receives converted items, so a later target item matching one already
		// added is skipped as well.
		HashSet__1<T1> mergedSet = new HashSet__1<T1>(this.elementType1);
		for (int i = 0; i < this.getAll().getCount(); i++)
		{
			if (!mergedSet.contains(this.getAll().getItem(i)))
			{
				merged.add(this.getAll().getItem(i));
				mergedSet.add(this.getAll().getItem(i));
			}
		}
		for (int i2 = 0; i2 < this._syncTarget.getAll().getCount(); i2++)
		{
			if (!this.listContains(mergedSet, this._syncTarget.getAll().getItem(i2)))
			{
				T1 newValue = this.getCreateFrom().invoke(this._syncTarget.getAll().getItem(i2));
				merged.add(newValue);
				mergedSet.add(newValue);
			}
		}
		this.syncWithUnion(merged, this.getAll());
		this.syncWithUnion2(merged, this._syncTarget.getAll());
		this._duringSync = false;
	}
	

	/**
	 * Runtime element types; syncChange tests them with Caster.areEquivalent to choose between
	 * createTo and createFrom.
	 */
	protected TypeInfo elementType1;
	protected TypeInfo elementType2;
	
	/**
	 * A linear scan that calls compare with each T1 item and the T2 item. It throws when compare
	 * is unset, but only when called, so a sync with an empty target never reaches the check.
	 */
	private boolean listContains(IEnumerable__1<T1> list, T2 item)
	{
		if (this.getCompare() == null)
		{
			throw new UnsupportedOperationException("SyncableObservableCollection has no Compare function provided.");
		}
		

		for (IEnumerator__1<T1> __i = list.getEnumerator(); __i.moveNext();)
		{
			T1 listItem = __i.getCurrent();
			Boolean val = this.getCompare().invoke(listItem, item);
			if (val)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Walks collection against merged. A null item, or any item past the union's end, is queued
	 * for removal. An item equal to the next union entry is kept; otherwise that entry is inserted
	 * at i. Because getCount is re-read, the shifted item is visited next. Example: [a, x] against
	 * [a, b]: a matches; b is inserted before x; x then lies past the union and is removed, giving
	 * [a, b].
	 */
	private void syncWithUnion(List__1<T1> merged, IList__1<T1> collection)
	{
		IntList indexesToRemove = new IntList();
		int unionIndex = 0;
		for (int i = 0; i < collection.getCount(); i++)
		{
			if (collection.getItem(i) == null)
			{
				indexesToRemove.add(i);
			}
			else
			{
				if (unionIndex > merged.getCount() - 1)
				{
					indexesToRemove.add(i);
				}
				else
				{
					if (!collection.getItem(i).equals(merged.inner[unionIndex]))
					{
						collection.insert(i, merged.inner[unionIndex]);
					}
					unionIndex++;
				}
			}
		}
		// Removing from the highest queued index down keeps the lower queued indexes pointing at
		// the same items.
		for (int j = indexesToRemove.getCount() - 1; j >= 0; j-- )
		{
			collection.removeAt(indexesToRemove.getItem(j));
		}
		// Union entries the walk never reached, because collection ran out first, are appended in
		// order.
		for (; unionIndex < merged.getCount(); unionIndex++)
		{
			collection.add(merged.inner[unionIndex]);
		}
	}
	
	/**
	 * The same walk as syncWithUnion but for the target: items are matched with compare instead of
	 * equals, and union entries pass through createTo before being inserted or appended.
	 */
	private void syncWithUnion2(List__1<T1> merged, IList__1<T2> objects)
	{
		IntList indexesToRemove = new IntList();
		int unionIndex = 0;
		for (int i = 0; i < objects.getCount(); i++)
		{
			if (objects.getItem(i) == null)
			{
				indexesToRemove.add(i);
			}
			else
			{
				if (unionIndex > merged.getCount() - 1)
				{
					indexesToRemove.add(i);
				}
				else
				{
					if (!this.getCompare().invoke(merged.inner[unionIndex], objects.getItem(i)))
					{
						objects.insert(i, this.getCreateTo().invoke(merged.inner[unionIndex]));
					}
					unionIndex++;
				}
			}
		}
		for (int j = indexesToRemove.getCount() - 1; j >= 0; j-- )
		{
			objects.removeAt(indexesToRemove.getItem(j));
		}
		for (; unionIndex < merged.getCount(); unionIndex++)
		{
			objects.add(this.getCreateTo().invoke(merged.inner[unionIndex]));
		}
	}
	
	/**
	 * Replays a change of the sync target into this list. It is skipped while a full sync runs and
	 * when the change is this list's own change echoing back from the target.
	 */
	private void targetChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		SyncableObservableCollection__1<T2> collection = this._syncTarget;
		if (collection == null)
		{
			return;
		}
		if (this._duringSync)
		{
			return;
		}
		if (this._duringSelfChange)
		{
			return;
		}

		IList__1<T2> list = collection.getAll();
		this._duringTargetChange = true;
		this.syncChange(this.elementType1, this.elementType2, e, this.getAll(), list);
		this._duringTargetChange = false;
	}
	
	/**
	 * Runs on every change of the backing list. It calls onSelfChanged, then replays the change
	 * onto each one-way target regardless of the flags, and last onto the sync target unless a
	 * sync or a target replay is under way.
	 */
	private void selfChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		this.onSelfChanged(e);
		for (int i = 0; i < _oneWayTargets.getCount(); i++)
		{
			this.syncChange(this.elementType2, this.elementType1, e, _oneWayTargets.getItem(i).getAll(), this.getAll());
		}
		SyncableObservableCollection__1<T2> collection = this._syncTarget;
		if (collection == null)
		{
			return;
		}
		if (this._duringSync)
		{
			return;
		}
		if (this._duringTargetChange)
		{
			return;
		}

		IList__1<T2> to = collection.getAll();
		this._duringSelfChange = true;
		this.syncChange(this.elementType2, this.elementType1, e, to, this.getAll());
		this._duringSelfChange = false;
	}
	
	/**
	 * toType picks the conversion: equivalent to elementType1 runs createTo, to elementType2 runs
	 * createFrom, and matching references copy items unchanged. Adds insert at newStartingIndex
	 * plus the item's offset, so two items added at 3 land at 3 and 4. Removes call removeAt at
	 * the old starting index once per old item, since each removal shifts the next item into that
	 * index. Replace removes, then inserts. Reset clears to and copies every item of from. Any
	 * other action is ignored.
	 */
	private <T, F> void syncChange(TypeInfo fromType, TypeInfo toType, NotifyCollectionChangedEventArgs e, IList__1<T> to, IList__1<F> from)
	{
		switch (e.getAction())
		{
			case ADD:
				if (e.getNewItems() != null)
				{
					for (int i = 0; i < e.getNewItems().getCount(); i++)
					{
						Object item = e.getNewItems().getItemObject(i);
						if (toType != fromType)
						{
							if (Caster.areEquivalent(toType, this.elementType1))
							{
								T1 tempVar = (T1)e.getNewItems().getItemObject(i);
								item = this.getCreateTo().invoke(tempVar);
							}
							if (Caster.areEquivalent(toType, this.elementType2))
							{
								T2 tempVar2 = (T2)e.getNewItems().getItemObject(i);
								item = this.getCreateFrom().invoke(tempVar2);
							}
						}
						to.insert(e.getNewStartingIndex() + i, (T)item);
					}
				}
				break;
			case REMOVE:
				if (e.getOldItems() != null)
				{
					for (int i2 = 0; i2 < e.getOldItems().getCount(); i2++)
					{
						to.removeAt(e.getOldStartingIndex());
					}

				}
				break;
			case REPLACE:
				if (e.getOldItems() != null)
				{
					for (int i3 = 0; i3 < e.getOldItems().getCount(); i3++)
					{
						to.removeAt(e.getOldStartingIndex());
					}

				}
				if (e.getNewItems() != null)
				{
					for (int i4 = 0; i4 < e.getNewItems().getCount(); i4++)
					{
						Object item3 = e.getNewItems().getItemObject(i4);
						if (toType != fromType)
						{
							if (Caster.areEquivalent(toType, this.elementType1))
							{
								T1 tempVar3 = (T1)e.getNewItems().getItemObject(i4);
								item3 = this.getCreateTo().invoke(tempVar3);
							}
							if (Caster.areEquivalent(toType, this.elementType2))
							{
								T2 tempVar4 = (T2)e.getNewItems().getItemObject(i4);
								item3 = this.getCreateFrom().invoke(tempVar4);
							}
						}
						to.insert(e.getNewStartingIndex() + i4, (T)item3);
					}
				}
				break;
			case RESET:
				to.clear();
				for (IEnumerator__1<F> __i = from.getEnumerator(); __i.moveNext();)
				{
					Object fromItem = __i.getCurrent();
					Object result = fromItem;
					if (toType != fromType)
					{
						if (Caster.areEquivalent(toType, this.elementType1))
						{
							T1 tempVar5 = (T1)fromItem;
							result = this.getCreateTo().invoke(tempVar5);
						}
						if (Caster.areEquivalent(toType, this.elementType2))
						{
							T2 tempVar6 = (T2)fromItem;
							result = this.getCreateFrom().invoke(tempVar6);
						}
					}
					to.add((T)result);
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Creates the backing list and attaches selfChanged through addListener, plus
	 * _sortDescriptions_CollectionChanged, to its CollectionChanged delegate.
	 */
	public SyncableObservableCollection__2(TypeInfo elementType1, TypeInfo elementType2)
		{
			this.elementType1 = elementType1;
			this.elementType2 = elementType2;
			
			
			this._inner = new ObservableCollection__1<T1>(elementType1);
			this.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.SyncableObservableCollection.SelfChanged") { public void invoke(Object obj, NotifyCollectionChangedEventArgs args) { selfChanged(obj, args); };});
			
			this._inner.setCollectionChanged(FunctionDelegate.combine(this._inner.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.SyncableObservableCollection._sortDescriptions_CollectionChanged") { public void invoke(Object obj, NotifyCollectionChangedEventArgs args) { _sortDescriptions_CollectionChanged(obj, args); };}));
		}
	
	
	/**
	 * Only the _sortDescriptions_CollectionChanged handler is moved to newList; handlers attached
	 * through addListener, selfChanged among them, are not re-attached here, and no sync runs.
	 */
	public void changeInner(ObservableCollection__1<T1> newList)
	{
		   if (this._inner != null)
            {
				this._inner.setCollectionChanged(FunctionDelegate.remove(this._inner.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.SyncableObservableCollection._sortDescriptions_CollectionChanged") { public void invoke(Object obj, NotifyCollectionChangedEventArgs args) { _sortDescriptions_CollectionChanged(obj, args); };}));
            }
		   
			this._inner = newList;
			if (this._inner != null)
            {
				this._inner.setCollectionChanged(FunctionDelegate.combine(this._inner.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.SyncableObservableCollection._sortDescriptions_CollectionChanged") { public void invoke(Object obj, NotifyCollectionChangedEventArgs args) { _sortDescriptions_CollectionChanged(obj, args); };}));
            }
	}
	
	/**
	 * Calls the onChanged action if set, then each changed listener with this collection; the
	 * event arguments are not passed on.
	 */
	private void _sortDescriptions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		if (this.getOnChanged() != null)
		{
			this.getOnChanged().invoke();
		}
		 IEnumerator__1<SyncableObservableCollectionChangedListener> en = this._listeners.getEnumerator();
	        while (en.moveNext())
	        {
	          SyncableObservableCollectionChangedListener listener = en.getCurrent();
	          listener.onChanged(this);
	        }
	}
	
	
	

	/**
	 * Wraps an existing list without attaching either handler, so its changes are neither replayed
	 * to targets nor reported to changed listeners.
	 */
	private SyncableObservableCollection__2(TypeInfo elementType1, TypeInfo elementType2, ObservableCollection__1<T1> inner)
	{
		this.elementType1 = elementType1;
		this.elementType2 = elementType2;
		this._inner = inner;
	}
	
	/**
	 * Empty hook called by selfChanged before any replay; a subclass can override it to react to
	 * every change of this list.
	 */
	protected void onSelfChanged(NotifyCollectionChangedEventArgs e)
	{
	
	}
	
	/**
	 * Always returns true.
	 */
	public boolean add(T1 item)
    {
        this._inner.add(item);
        return true;
      
    }

    public void add(int index, T1 item)
    {
        this._inner.insert(index, item);

    }

    public void clear()
    {
        this._inner.clear();
    }

    public T1 get(int index)
    {
        T1 val = this._inner.inner[index];
        return val;
    }

    

    public int indexOf(T1 item)
    {
        return this._inner.indexOf(item);
    }

    
    /**
     * The result is read with contains before removing, so it tells whether the item was present.
     */
    public boolean remove(T1 item)
    {
        boolean result = this._inner.contains(item);
        this._inner.remove(item);
        return result;
    }

    public boolean contains(T1 item)
    {
        return this._inner.contains(item);
    }


    /**
     * The item is read before removeAt so it can be returned.
     */
    public T1 remove(int index)
    {
        T1 result = this._inner.inner[index];
        this._inner.removeAt(index);
        return result;
    }

    /**
     * Writes straight into the backing array, so no change event is raised and neither targets nor
     * listeners learn of the new item.
     */
    public T1 set(int index, T1 item)
    {
        this._inner.inner[index] = item;
        return item;
    }

    public int size()
    {
        return this._inner.getCount();
    }

    /**
     * Changed listeners get only this collection after a change; addListener instead attaches a
     * handler that receives the full event.
     */
    public void addChangedListener(SyncableObservableCollectionChangedListener listener)
    {
        this._listeners.add(listener);
    }
    
    public void removeChangedListener(SyncableObservableCollectionChangedListener listener)
    {
      this._listeners.remove(listener);
    }

    public void addListener(NotifyCollectionChangedEventHandler listener)
    {
        this._inner.setCollectionChanged(FunctionDelegate.combine(this._inner.getCollectionChanged(), listener));
    }
    
    public void removeListener(NotifyCollectionChangedEventHandler listener)
    {
        this._inner.setCollectionChanged(FunctionDelegate.remove(this._inner.getCollectionChanged(), listener));
    }
		
	private Action _onChanged;
	public Action setOnChanged(Action value)
	{
		this._onChanged = value;
		return value;
	}
	
	public Action getOnChanged()
	{
		return this._onChanged;
	}
	
	/**
	 * Every read and write goes through this list; changes made to it directly still raise its
	 * events and are replayed.
	 */
	public ObservableCollection__1<T1> _inner;

	
	public IList__1<T1> getAll()
	{
		return this._inner;
	}
}
