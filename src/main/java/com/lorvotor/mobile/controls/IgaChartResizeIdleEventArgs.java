/*
 * Wraps a ChartResizeIdleEventArgs that has no properties. It only holds the inner object, created
 * by the constructor or supplied through _provideImplementation, with this wrapper registered as
 * that object's external object.
 */
package com.lorvotor.mobile.controls;

public class IgaChartResizeIdleEventArgs {

	ChartResizeIdleEventArgs _implementation;

	protected ChartResizeIdleEventArgs createImplementation()
	{
		return new ChartResizeIdleEventArgs();
	}

	protected ChartResizeIdleEventArgs getChartResizeIdleEventArgs_i() {
		return _implementation;
	}


	public IgaChartResizeIdleEventArgs()
	{
		this._implementation = createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}


	protected void _provideImplementation(Object implementation)
			{
		this._implementation = (ChartResizeIdleEventArgs)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}


	private void onImplementationCreated()
	{
	}
}
