/*
 * Bundles an axis with a value on it, given both as a double and as a Calendar, plus a label, a
 * label context and three positions: chart, plot area and world. The constructor fills every field
 * and derives the plot-area position from the chart position and the viewport of the axis's series
 * viewer. _createExternal returns a new IgaAxisMouseEventArgs without storing it in the
 * external-object field.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

class AxisMouseEventArgs
{

	/* PRIVATE */
	private Axis _axis; // types.Axis
	public Axis setAxis(Axis value)
	{
		_axis = value;
		return value;
	}
	public Axis getAxis()
	{
		return _axis;
	}

	private double _axisValue;
	public double setAxisValue(double value)
	{
		_axisValue = value;
		return value;
	}

	public double getAxisValue()
	{
		return _axisValue;
	}

	/**
	 * The date value is held alongside the numeric value; the setter keeps the Calendar reference
	 * it is given.
	 */
	private Calendar _axisDateValue;
	public Calendar setAxisDateValue(Calendar value)
	{
		_axisDateValue = value;
		return value;
	}
	public Calendar getAxisDateValue()
	{
		return _axisDateValue;
	}

	private Point _chartPosition; // windows.Point
	public Point setChartPosition(Point value)
	{
		_chartPosition = value;
		return value;
	}
	public Point getChartPosition()
	{
		return _chartPosition;
	}

	private Point _plotAreaPosition; // windows.Point
	public Point setPlotAreaPosition(Point value)
	{
		_plotAreaPosition = value;
		return value;
	}
	public Point getPlotAreaPosition()
	{
		return _plotAreaPosition;
	}

	private Point _worldPosition; // windows.Point
	public Point setWorldPosition(Point value)
	{
		_worldPosition = value;
		return value;
	}
	public Point getWorldPosition()
	{
		return _worldPosition;
	}

	private String _label;
	public String setLabel(String value)
	{
		_label = value;
		return value;
	}
	public String getLabel()
	{
		return _label;
	}

	private Object _labelContext; // Object
	public Object setLabelContext(Object value)
	{
		_labelContext = value;
		return value;
	}
	public Object getLabelContext()
	{
		return _labelContext;
	}


	/**
	 * The axis must be non-null and have a series viewer, because the plot-area step dereferences
	 * both. That step runs last because it reads the chart position set earlier in the
	 * constructor. Example: a chart position of (150, 80) with viewport left 50 and top 20 gives a
	 * plot-area position of (100, 60).
	 */
	public AxisMouseEventArgs(Axis axis, double axisValue, Calendar axisDateValue, String label, Object labelContext, Point chartPosition, Point worldPosition)
	{
		setAxis(axis);
		setAxisValue(axisValue);
		setAxisDateValue(axisDateValue);
		setChartPosition(chartPosition);
		setWorldPosition(worldPosition);
		setLabel(label);
		setLabelContext(labelContext);
		// calculate plot area position
		setPlotAreaPosition(new Point(this.getChartPosition().getX() - axis.getSeriesViewer().getViewportRect()._left, this.getChartPosition().getY() - axis.getSeriesViewer().getViewportRect()._top));
	}

	/**
	 * Null until setExternalObject is called; _createExternal does not fill this field.
	 */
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
		Object result = null;
		result = new IgaAxisMouseEventArgs();
		return result;
	}


}
