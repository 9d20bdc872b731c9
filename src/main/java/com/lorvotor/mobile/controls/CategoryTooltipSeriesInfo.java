package com.lorvotor.mobile.controls;

/**
 * Per-series tooltip data: the position, plus the data contexts and tooltip objects used to build
 * the content. Setters return the value they store.
 */
class CategoryTooltipSeriesInfo
{
	private Point _position;
	public Point setPosition(Point value)
	{
		_position = value;
		return value;
	}
	/**
	 * The position of the tooltip for this series
	 */
	public Point getPosition()
	{
		return _position;
	}

	private List__1<DataContext> _dataContexts;
	public List__1<DataContext> setDataContexts(List__1<DataContext> value)
	{
		_dataContexts = value;
		return value;
	}
	/**
	 * The data contexts used for the tooltip content of this series
	 */
	public List__1<DataContext> getDataContexts()
	{
		return _dataContexts;
	}

	private List__1<Object> _tooltipObjects;
	public List__1<Object> setTooltipObjects(List__1<Object> value)
	{
		_tooltipObjects = value;
		return value;
	}
	/**
	 * The tooltip objects for this series
	 */
	public List__1<Object> getTooltipObjects()
	{
		return _tooltipObjects;
	}
}
