package com.lorvotor.mobile.controls;

/* friend type */ class ObjectCollection extends ObservableCollection__1<Object>
{
	/* internal */ public ObjectCollection()
	{
		// Every constructor fixes the element type as Object, whatever the items added.
		super(new TypeInfo(Object.class));
	}

	/** 
	 * Initializes a new instance of the <see cref="ObjectCollection"/> class that contains elements copied from the specified collection.
	 * @param c The collection from which the elements are copied.
	 */
	/* internal */ public ObjectCollection(IEnumerable__1<Object> c)
	{
		super(new TypeInfo(Object.class), c);
	}

	/** 
	 * Initializes a new instance of the <see cref="ObjectCollection"/> class that is empty and has the specified initial capacity.
	 * @param capacity The number of elements that the new list can initially store.
	 */
	/* internal */ public ObjectCollection(int capacity)
	{
		super(new TypeInfo(Object.class), capacity);
	}

	/**
	 * An arbitrary object the caller attaches; this class never sets it itself.
	 */
	private Object __externalObject = null;

	public Object setExternalObject(Object value)
	{
		__externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return __externalObject;
	}

	/**
	 * Each call creates a new external wrapper; nothing here stores it.
	 */
	Object _createExternal()
	{
		return new IgaObjectCollection();
	}
}
