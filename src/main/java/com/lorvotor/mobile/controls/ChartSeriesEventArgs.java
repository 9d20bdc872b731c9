/*
 * Carries the series an event came from; the series is set once in the constructor through a
 * private setter, so callers can only read it.
 */
package com.lorvotor.mobile.controls;

/**
 * Object containing details for events coming from individual series.
 */
class ChartSeriesEventArgs 
{
	public ChartSeriesEventArgs(Series series)
	{
		setSeries(series);
	}

	private Series setSeries(Series newValue)
	{
		_series = newValue;
		return newValue;
	}
	public Series getSeries()
	{
		return _series;
	}
	private Series _series;
	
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
		return new IgaChartSeriesEventArgs();
	}

}
