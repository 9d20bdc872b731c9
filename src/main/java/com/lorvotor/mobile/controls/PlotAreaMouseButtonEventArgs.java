/*
 * Arguments for a mouse button event on a plot area. They carry the viewer, the position within
 * the chart, the position within the plot area and a manipulation flag. The viewer can only be set
 * through the constructor because setViewer is private; the other values have public setters.
 * _createExternal returns a new IgaPlotAreaMouseButtonEventArgs without storing it in the external
 * object field.
 */
package com.lorvotor.mobile.controls;

class PlotAreaMouseButtonEventArgs
	extends EventArgs
{
	private com.lorvotor.mobile.controls.SeriesViewer _viewer;
	private com.lorvotor.mobile.controls.Point _chartPosition;
	public com.lorvotor.mobile.controls.Point setChartPosition(com.lorvotor.mobile.controls.Point value)
	{
		_chartPosition = value;
		return value;
	}
	public com.lorvotor.mobile.controls.Point getChartPosition()
	{
		return _chartPosition;
	}
	private com.lorvotor.mobile.controls.Point _plotAreaPosition;
	public com.lorvotor.mobile.controls.Point setPlotAreaPosition(com.lorvotor.mobile.controls.Point value)
	{
		_plotAreaPosition = value;
		return value;
	}
	public com.lorvotor.mobile.controls.Point getPlotAreaPosition()
	{
		return _plotAreaPosition;
	}
	/**
	 * The constructor does not set this flag, so it starts false.
	 */
	private boolean _manipulationOccurred;
	public boolean setManipulationOccurred(boolean value)
	{
		_manipulationOccurred = value;
		return value;
	}
	public boolean getManipulationOccurred()
	{
		return _manipulationOccurred;
	}
	private com.lorvotor.mobile.controls.SeriesViewer setViewer(com.lorvotor.mobile.controls.SeriesViewer value)
	{
		_viewer = value;
		return value;
	}
	public com.lorvotor.mobile.controls.SeriesViewer getViewer()
	{
		return _viewer;
	}
	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}
	Object _createExternal()
	{
		return new IgaPlotAreaMouseButtonEventArgs();
	}
	/**
	 * The position argument is stored as the chart position.
	 */
	public PlotAreaMouseButtonEventArgs(SeriesViewer viewer, Point position, Point plotAreaPosition)
	{
		setViewer(viewer);
		setChartPosition(position);
		setPlotAreaPosition(plotAreaPosition);
	}
}
