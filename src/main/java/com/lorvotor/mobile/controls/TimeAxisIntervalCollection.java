package com.lorvotor.mobile.controls;

class TimeAxisIntervalCollection extends ObservableCollection__1<TimeAxisInterval>
{

	public TimeAxisIntervalCollection()
	{
		// Passes the element type up so the base collection knows it holds TimeAxisInterval items.
		super(new TypeInfo(TimeAxisInterval.class));
	}

	private Object _externalObject = null;

	/**
	 * Associates arbitrary data with the original ignite lorvotor object.
	 */
	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}
	/**
	 * Retrieves arbitrary data associated with the original ignite lorvotor object.
	 */
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	//_createExternal
	Object _createExternal()
	{
		// Builds a new wrapper on every call; nothing is cached.
		return new IgaTimeAxisIntervalCollection();
	}

}
