/*
 * Carries the series viewer, series and item for a cursor position change on a chart. The
 * constructor fills all three through private setters, so the values cannot be changed from
 * outside the class after construction. getChart returns the viewer cast to XamDataChart. The
 * external object slot is stored separately from the object made by _createExternal.
 */
package com.lorvotor.mobile.controls;

/**
 * Container for data associated with the cursor position changing
 */
class ChartCursorEventArgs extends EventArgs
{
	// initializing constructor
	public ChartCursorEventArgs(SeriesViewer chart, Series series, Object objItem)
	{
		this.setSeriesViewer(chart);
		this.setSeries(series);
		this.setItem(objItem);
	}

	@Override
	public String toString()
	{
		// Joins the viewer name, the series name and the item text with ", ". A null item gives an
		// empty last part, but the viewer and series must be non-null.
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(this.getSeriesViewer().getName(), ", "), this.getSeries().getName()), ", "), this.getItem() != null ? this.getItem().toString() : "");
	}

	private Object _item;
	/**
	 * cursor item
	 */
	private Object setItem(Object value)
	{
		this._item = value;
		return value;
	}
	public Object getItem()
	{
		return this._item;
	}

	private Series _series;
	/**
	 * chart series
	 */
	private Series setSeries(Series value)
	{
		this._series = value;
		return value;
	}
	public Series getSeries()
	{
		return this._series;
	}

	private SeriesViewer _seriesViewer;
	/**
	 * series viewer
	 */
	private SeriesViewer setSeriesViewer(SeriesViewer value)
	{
		this._seriesViewer = value;
		return value;
	}
	public SeriesViewer getSeriesViewer()
	{
		return this._seriesViewer;
	}

	/**
	 * The chart being responded to.
	 */
	public XamDataChart getChart()
	{
		return (XamDataChart)Caster.dynamicCast(this.getSeriesViewer(), XamDataChart.class);
	}

	private Object _externalObject = null;
	/**
	 * The external object associated with this object.
	 */
	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	Object _createExternal()
	{
		// Builds a new IgaChartCursorEventArgs on each call and does not store it in
		// _externalObject; storing it is left to the caller.
		return new IgaChartCursorEventArgs();
	}
}
