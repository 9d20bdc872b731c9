/*
 * Gives point-based trend line managers a list of points as their trend column. The constructor
 * creates it empty, and clearTrendColumn empties whichever list is currently set.
 */
package com.lorvotor.mobile.controls;

abstract class PointTrendLineManagerBase extends TrendLineManagerBase
{
	public PointTrendLineManagerBase()
	{
		setTrendColumn(new List__1<Point>(new TypeInfo(Point.class)));
	}

	public void clearTrendColumn()
	{
		getTrendColumn().clear();
	}

	private List__1<Point> _trendColumn;
	/**
	 * Stores the list itself and returns the same reference.
	 */
	public List__1<Point> setTrendColumn(List__1<Point> value)
	{
		_trendColumn = value;
		return value;
	}
	public List__1<Point> getTrendColumn()
	{
		return _trendColumn;
	}
}
