/*
 * Carries no data beyond EventArgs; it only keeps an optional external object and can create its
 * IgaChartResizeIdleEventArgs counterpart.
 */
package com.lorvotor.mobile.controls;

/**
 * Event args used by resize idle events.
 */
class ChartResizeIdleEventArgs extends EventArgs 
{

	public ChartResizeIdleEventArgs()
	{
	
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
		return new IgaChartResizeIdleEventArgs();
	}

}
