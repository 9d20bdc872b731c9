package com.lorvotor.mobile.controls;

/**
 * Container for data associated with data points on the mouse.
 */
class ChartMouseEventArgs extends EventArgs
{
	// initializing constructor
	public ChartMouseEventArgs(SeriesViewer chart, Series series, Object item, MouseEventArgs args)
	{
		// Setters are private, so all values including the source event are fixed at construction.
		this.setChart(chart);
		this.setSeries(series);
		this.setItem(item);
		this.setOriginalEvent(args);
	}

	@Override
	public String toString()
	{
		// Chart, series and the original event must be non-null. The position is taken relative to
		// null.
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(this.getChart().getName(), ", "), this.getSeries().getName()), ", "), this.getItem() != null ? this.getItem().toString() : ""), ", "), this.getPosition(null).toString());
	}

	private MouseEventArgs _originalEvent;

	private MouseEventArgs setOriginalEvent(MouseEventArgs value)
	{
		this._originalEvent = value;
		return value;
	}

	private MouseEventArgs getOriginalEvent()
	{
		return this._originalEvent;
	}

	public Point getPosition(UIElement relative)
	{
		// Position and source are read from the wrapped event on each call, not copied.
		return this.getOriginalEvent().getPosition(relative);
	}

	public Object getOriginalSource()
	{
		return this.getOriginalEvent().getOriginalSource();
	}

	private Object _item;
	/**
	 * data point item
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

	private SeriesViewer _chart;
	/**
	 * chart
	 */
	private SeriesViewer setChart(SeriesViewer value)
	{
		this._chart = value;
		return value;
	}
	public SeriesViewer getChart()
	{
		return this._chart;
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
		// Each call creates a new wrapper. It is not stored in the external object field.
		return new IgaChartMouseEventArgs();
	}

	/**
	 * Where the pointer is on the chart control.
	 */
	public Point getChartPosition()
	{
		return getPosition(null);
	}

	/**
	 * Where the pointer is in the chart's world coordinates (0 to 1 over the whole data).
	 */
	public Point getWorldPosition()
	{
		Point position = getChartPosition();
		Rect viewport = getChart().getViewportRect();
		return getChart().toWorld(new Point(position.getX() - viewport._left, position.getY() - viewport._top));
	}
}
