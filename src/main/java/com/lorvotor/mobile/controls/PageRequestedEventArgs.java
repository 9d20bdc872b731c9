package com.lorvotor.mobile.controls;

/**
 * Plain holder for one page request. Setters return the assigned value and raise no notification.
 */
class PageRequestedEventArgs
{
	private boolean _isSchemaRequest;
	private int _requestId;
	private int _dataSourceId;
	private int _pageIndex;
	private int _pageSize;
	/**
	 * Stays null until setExternalObject is called.
	 */
	private Object _externalObject = null;

	/** Sets a value indicating whether this is a schema request. */
	public boolean setIsSchemaRequest(boolean value)
	{
		_isSchemaRequest = value;
		return value;
	}
	public boolean getIsSchemaRequest()
	{
		return _isSchemaRequest;
	}
	/** Sets the identifier associated with this request. */
	public int setRequestId(int value)
	{
		_requestId = value;
		return value;
	}
	public int getRequestId()
	{
		return _requestId;
	}
	/** Sets the data source id. */
	public int setDataSourceId(int value)
	{
		_dataSourceId = value;
		return value;
	}
	public int getDataSourceId()
	{
		return _dataSourceId;
	}
	/** Sets the index of the page requested. */
	public int setPageIndex(int value)
	{
		_pageIndex = value;
		return value;
	}
	public int getPageIndex()
	{
		return _pageIndex;
	}
	/** Sets the size of the page requested. */
	public int setPageSize(int value)
	{
		_pageSize = value;
		return value;
	}
	public int getPageSize()
	{
		return _pageSize;
	}

	/**
	 * Sets the external counterpart object of these event args.
	 */
	public Object setExternalObject(Object value) {
		_externalObject = value;
		return value;
	}
	/**
	 * Gets the external counterpart object of these event args.
	 */
	public Object getExternalObject() {
		return _externalObject;
	}

	/**
	 * Creates the external counterpart of these event args.
	 */
	Object _createExternal() {
		// Returns a new instance on every call and does not store it in _externalObject.
		return new IgaPageRequestedEventArgs();
	}
}
