/*
 * Wraps a PageRequestedEventArgs implementation and forwards its boolean and integer request
 * fields to it with no conversion. The implementation comes from the constructor or from
 * _provideImplementation, is linked back to this wrapper with setExternalObject, and then the
 * empty onImplementationCreated hook runs.
 */
package com.lorvotor.mobile.controls;

public class IgaPageRequestedEventArgs
{
	protected PageRequestedEventArgs createImplementation()
	{
		return new PageRequestedEventArgs();
	}
	
	protected PageRequestedEventArgs getPageRequestedEventArgs_i()
	{
		return _implementation;
	}
	
	PageRequestedEventArgs _implementation;

	public IgaPageRequestedEventArgs()
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	/**
	 * Adopts an implementation made elsewhere, and an object of the wrong type throws
	 * ClassCastException at the cast.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (PageRequestedEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public boolean getIsSchemaRequest()
	{
		return getPageRequestedEventArgs_i().getIsSchemaRequest();
	}

	public void setIsSchemaRequest(boolean value)
	{
		getPageRequestedEventArgs_i().setIsSchemaRequest(value);
	}

	public int getRequestId()
	{
		return getPageRequestedEventArgs_i().getRequestId();
	}

	public void setRequestId(int value)
	{
		getPageRequestedEventArgs_i().setRequestId(value);
	}

	public int getDataSourceId()
	{
		return getPageRequestedEventArgs_i().getDataSourceId();
	}

	public void setDataSourceId(int value)
	{
		getPageRequestedEventArgs_i().setDataSourceId(value);
	}

	/**
	 * Page index and size are plain ints passed straight through, and the wrapper does not check
	 * them against each other or against any range.
	 */
	public int getPageIndex()
	{
		return getPageRequestedEventArgs_i().getPageIndex();
	}

	public void setPageIndex(int value)
	{
		getPageRequestedEventArgs_i().setPageIndex(value);
	}

	public int getPageSize()
	{
		return getPageRequestedEventArgs_i().getPageSize();
	}

	public void setPageSize(int value)
	{
		getPageRequestedEventArgs_i().setPageSize(value);
	}
	private void onImplementationCreated()
	{
	}
}
