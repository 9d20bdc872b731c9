/*
 * Exposes a funnel data context's item and index through a public object that either creates its
 * own implementation or adopts one passed to _provideImplementation. Either way, the
 * implementation gets this object as its external object, and the getters and setters forward to
 * whichever implementation was set last.
 */
package com.lorvotor.mobile.controls;

public class IgaFunnelDataContext
 {
	FunnelDataContext _implementation;
	protected FunnelDataContext createImplementation()
 {
		return new FunnelDataContext();
	}

	protected FunnelDataContext getFunnelDataContext_i()
 {
		return _implementation;
	}

	public IgaFunnelDataContext()
 {

		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}



	protected void _provideImplementation(Object i)
 {
		_implementation = (FunnelDataContext)i;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	private void onImplementationCreated()
    {
	}

	public Object getItem()
 {
		return getFunnelDataContext_i().getItem();
	}
	public void setItem(Object value)
	{
		getFunnelDataContext_i().setItem(value);
	}
	public int getIndex()
	{
		return getFunnelDataContext_i().getIndex();
	}
	public void setIndex(int value)
	{
		getFunnelDataContext_i().setIndex(value);
	}

 }
