package com.lorvotor.mobile.controls;

class ObservableCollection__1<T> extends List__1<T> implements INotifyCollectionChanged, INotifyPropertyChanged, IHasTypeParameters
{
	protected TypeInfo elementType;

	@Override
	public TypeInfo getTypeInfo()
	{
		TypeInfo baseTypeInfo = super.getTypeInfo();

		// The type info also lists IList, ICollection and IEnumerable over the element type, so
		// type checks against those interfaces succeed.
		TypeInfo listInfo = new TypeInfo(IList__1.class, new TypeInfo[] { this.elementType });
		TypeInfo collInfo = new TypeInfo(ICollection__1.class, new TypeInfo[] { this.elementType });
		TypeInfo enInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { this.elementType });

		TypeInfo baseTypes[] = new TypeInfo[] { baseTypeInfo, listInfo, collInfo, enInfo };

		TypeInfo result = new TypeInfo(ObservableCollection__1.class);
		result.baseTypeInfos = baseTypes;
		result.typeParameters = new TypeInfo[] { this.elementType };

		return result;
	}

	/* internal */ public ObservableCollection__1(TypeInfo elementType)
	{
		super(elementType);
		this.elementType = elementType;
	}

	/** 
	 * Initializes a new instance of the <see cref="ObservableCollection&lt;T&gt;"/> class that contains elements copied from the specified collection.
	 * @param c The collection from which the elements are copied.
	 */
	/* internal */ public ObservableCollection__1(TypeInfo elementType, IEnumerable__1<T> c)
	{
		super(elementType, c);
		this.elementType = elementType;
	}

	/** 
	 * Initializes a new instance of the <see cref="ObservableCollection&lt;T&gt;"/> class that is empty and has the specified initial capacity.
	 * @param capacity The number of elements that the new list can initially store.
	 */
	/* internal */ public ObservableCollection__1(TypeInfo elementType,int capacity)
	{
		super(elementType, capacity);
		this.elementType = elementType;
	}

	/** 
	 * Replaces the element at the specified index of the <see cref="ObservableCollection&lt;T&gt;"/>.
	 * @param index The zero-based index of the element to replace.
	 * @param item The new object.
	 */
	@Override
	protected void doSetItem(int index, T item)
	{
		// The original item must be read before the base replaces it, so the REPLACE event can
		// carry the old value.
		T originalItem = this.inner[index];
		super.doSetItem(index, item);
		// Replacing doesn't change Count, so only "Item[]" is raised here.
		if (this.getPropertyChanged() != null)
		{
			this.onPropertyChanged(new PropertyChangedEventArgs("Item[]"));
		}
		if (this.getCollectionChanged() != null)
		{
			this.onCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REPLACE, item, originalItem, index));
		}
	}

	/** 
	 * Removes all items from the <see cref="ObservableCollection&lt;T&gt;"/>.
	 */
	@Override
	protected void doClearItems()
	{
		super.doClearItems();
		if (this.getPropertyChanged() != null)
		{
			this.onPropertyChanged(new PropertyChangedEventArgs("Count"));
			this.onPropertyChanged(new PropertyChangedEventArgs("Item[]"));
		}
		if (this.getCollectionChanged() != null)
		{
			// RESET carries no items, so listeners must re-read the whole collection.
			this.onCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.RESET));
		}
	}

	/** 
	 * Inserts an element into the <see cref="ObservableCollection&lt;T&gt;"/> at the specified index.
	 * @param index The zero-based index at which item should be inserted.
	 * @param item The object to insert.
	 */
	@Override
	protected void doInsertItem(int index, T item)
	{
		super.doInsertItem(index, item);
		if (this.getPropertyChanged() != null)
		{
			this.onPropertyChanged(new PropertyChangedEventArgs("Count"));
			this.onPropertyChanged(new PropertyChangedEventArgs("Item[]"));
		}
		if (this.getCollectionChanged() != null)
		{
			this.onCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.ADD, item, index));
		}
	}

	@Override
	protected void doAddItem(T item)
	{
		super.doAddItem(item);
		if (this.getPropertyChanged() != null)
		{
			this.onPropertyChanged(new PropertyChangedEventArgs("Count"));
			this.onPropertyChanged(new PropertyChangedEventArgs("Item[]"));
		}
		if (this.getCollectionChanged() != null)
		{
			// After the base add, the new item sits at the last index: adding to 3 items reports
			// index 3.
			this.onCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.ADD, item, this.getCount() - 1));
		}
	}

	/** 
	 * Removes the element at the specified index of the <see cref="ObservableCollection&lt;T&gt;"/>.
	 * @param index The zero-based index of the element to remove.
	 */
	@Override
	protected void doRemoveItem(int index)
	{
		// The removed item is captured before removal so the REMOVE event can report it.
		T originalItem = this.inner[index];
		super.doRemoveItem(index);
		if (this.getPropertyChanged() != null)
		{
			this.onPropertyChanged(new PropertyChangedEventArgs("Count"));
			this.onPropertyChanged(new PropertyChangedEventArgs("Item[]"));
		}
		if (this.getCollectionChanged() != null)
		{
			this.onCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REMOVE, originalItem, index));
		}
	}

	/**
	 * A single handler slot: setting a new one replaces the previous one.
	 */
	public NotifyCollectionChangedEventHandler collectionChanged = null;

	@Override
	public void setCollectionChanged(NotifyCollectionChangedEventHandler value)
	{
		this.collectionChanged = value;
	}

	@Override
	public NotifyCollectionChangedEventHandler getCollectionChanged()
	{
		return this.collectionChanged;
	}

	public PropertyChangedEventHandler propertyChanged = null;

	@Override
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		this.propertyChanged = value;
	}

	@Override
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return this.propertyChanged;
	}

	protected void onPropertyChanged(PropertyChangedEventArgs e)
	{
		if (this.getPropertyChanged() != null)
		{
			this.getPropertyChanged().invoke(this, e);
		}
	}

	protected void onCollectionChanged(NotifyCollectionChangedEventArgs e)
	{
		if (this.getCollectionChanged() != null)
		{
			this.getCollectionChanged().invoke(this, e);
		}
	}
}
