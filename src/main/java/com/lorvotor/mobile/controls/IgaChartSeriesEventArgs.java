/*
 * Wraps a ChartSeriesEventArgs that is supplied only through _provideImplementation, since no
 * constructor creates one. It exposes the event's series read-only as an IgaSeries.
 */
package com.lorvotor.mobile.controls;

public class IgaChartSeriesEventArgs {

	ChartSeriesEventArgs _implementation;

	protected ChartSeriesEventArgs getChartSeriesEventArgs_i() {
		return _implementation;
	}




	protected void _provideImplementation(Object implementation)
			{
		this._implementation = (ChartSeriesEventArgs)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	/**
	 * On first read, wraps the inner series with IgaSeries._createFromInternal and caches the
	 * wrapper on that series. A null result is cached and returned, and the next read retries.
	 */
	public IgaSeries getSeries()
	{
		if (this.getChartSeriesEventArgs_i().getSeries() == null)
			return null;
		if (this.getChartSeriesEventArgs_i().getSeries().getExternalObject() == null)
		{
			IgaSeries output = IgaSeries._createFromInternal(this.getChartSeriesEventArgs_i().getSeries());
			if (output != null)
			{
				output._implementation = this.getChartSeriesEventArgs_i().getSeries();
			}
			this.getChartSeriesEventArgs_i().getSeries().setExternalObject(output);
		}
		return (IgaSeries)this.getChartSeriesEventArgs_i().getSeries().getExternalObject();
	}


	private void onImplementationCreated()
	{
	}
}
