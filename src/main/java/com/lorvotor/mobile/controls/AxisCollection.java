package com.lorvotor.mobile.controls;

/** 
 A collection of the Axis objects of a SeriesViewer.
*/
class AxisCollection extends ObservableCollection__1<Axis>
{
	/**
	 * Holds the loop index so the anonymous handler in the constructor can use it.
	 */
	private static class InitState
	{
		public int i;
	}

	/** 
	 An event which is called when this collection is reset.
	*/
	public EventHandler__1<EventArgs> collectionResetting = null;

	private Object _externalObject = null;

	/** 
	 Sets the event which is called when this collection is reset.
	 @param value The EventHandler containing the new collectionResetting.
	*/
	public void setCollectionResetting(EventHandler__1<EventArgs> value)
	{
		this.collectionResetting = value;
	}

	/** 
	 Returns the event which is called when this collection is reset.
	 @return The EventHandler containing the current collectionResetting.
	*/
	public EventHandler__1<EventArgs> getCollectionResetting()
	{
		return this.collectionResetting;
	}

	/** 
	 Remove all elements from the sequence, raising collectionResetting first.
	*/
	@Override
	protected void doClearItems()
	{
		// Resetting handlers run before the items are removed, so they still see the old contents.
		// They get this collection as sender and null arguments.
		if (this.getCollectionResetting() != null)
		{
			this.getCollectionResetting().invoke(this, null);
		}
		super.doClearItems();
	}

	/** 
	 Initializes a new instance of the AxisCollection class.
	*/
	public AxisCollection()
	{
		super(new TypeInfo(Axis.class));
		final AxisCollection.InitState initState = new AxisCollection.InitState();
		this.setPropertyChanged(FunctionDelegate.combine(this.getPropertyChanged(), new PropertyChangedEventHandler()
		{
			@Override
			public void invoke(Object sender, PropertyChangedEventArgs e)
			{
				if (StringHelper.areEqual(e.getPropertyName(), "Name"))
				{
					for (initState.i = 0; initState.i < AxisCollection.this.getCount(); ++ initState.i)
					{
						if (StringHelper.areEqual(AxisCollection.this.inner[initState.i].getName(), e.getPropertyName()))
						{
							// Old and new item are the same axis, so listeners refresh it in place
							// at index i.
							AxisCollection.this.onCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REPLACE, AxisCollection.this.inner[initState.i], AxisCollection.this.inner[initState.i], initState.i));
						}
					}
				}
			}
		}));
	}

	public Object setExternalObject(Object externalObject)
	{
		return _externalObject = externalObject;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

	/**
	 * Each call returns a new wrapper object.
	 */
	Object _createExternal()
	{
		return new IgaAxisCollection();
	}
}
