/*
 * Plain data holder for one series' tooltip: a position and an actual position, its data contexts,
 * whether it is a bar series, and the chart's width and height. Setters store the value without
 * checks and return it. Nothing is initialised, so the points and the list start null and the
 * numbers start at zero.
 */
package com.lorvotor.mobile.controls;

class DataToolTipSeriesInfo
{
	public DataToolTipSeriesInfo()
	{
	}
	private Point _position;
	public Point setPosition(Point value)
	{
		_position = value;
		return value;
	}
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
	public List__1<DataContext> getDataContexts()
	{
		return _dataContexts;
	}
	private Point _actualPosition;
	public Point setActualPosition(Point value)
	{
		_actualPosition = value;
		return value;
	}
	public Point getActualPosition()
	{
		return _actualPosition;
	}
	private boolean _isBarSeries;
	public boolean setIsBarSeries(boolean value)
	{
		_isBarSeries = value;
		return value;
	}
	public boolean getIsBarSeries()
	{
		return _isBarSeries;
	}
	private double _chartWidth;
	public double setChartWidth(double value)
	{
		_chartWidth = value;
		return value;
	}
	public double getChartWidth()
	{
		return _chartWidth;
	}
	private double _chartHeight;
	public double setChartHeight(double value)
	{
		_chartHeight = value;
		return value;
	}
	public double getChartHeight()
	{
		return _chartHeight;
	}
}
