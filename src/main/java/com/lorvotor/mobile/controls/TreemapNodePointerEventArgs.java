/*
 * Holds the data for one pointer event on a treemap node as plain get/set pairs. Nothing is
 * computed or checked here. Each setter stores its argument and returns that same argument, so a
 * set call can sit inside a larger expression.
 */
package com.lorvotor.mobile.controls;

/**
 * Arguments for the pointer entering, leaving, moving over, pressing or releasing a treemap
 * node: the node's data and its parent's, and where the pointer is. A handler sets IsHandled to
 * stop the treemap's own response.
 */
class TreemapNodePointerEventArgs extends EventArgs
{
	private Object _item;
	/**
	 * The three numeric fields of the node and the three of its parent start as NaN rather than 0,
	 * so only a Double.isNaN test tells a value that was never set apart from a real zero.
	 */
	private double _value = Double.NaN;
	private double _sum = Double.NaN;
	private Object _customValue;
	private String _label;
	private Object _parentItem;
	private double _parentValue = Double.NaN;
	private double _parentSum = Double.NaN;
	private String _parentLabel;
	/**
	 * Stays null until set, and the setter keeps the reference it is given.
	 */
	private Point _position;
	/**
	 * The three flags start false, so an event that never sets them reads as a left-button event
	 * that is not over a header and not yet handled.
	 */
	private boolean _isRightButton;
	private boolean _isHandled;
	private boolean _isOverHeader;
	/**
	 * Opaque slot that nothing in this class reads.
	 */
	private Object _externalObject;

	public Object setItem(Object value)
	{
		_item = value;
		return value;
	}

	public Object getItem()
	{
		return _item;
	}

	public double setValue(double value)
	{
		_value = value;
		return value;
	}

	public double getValue()
	{
		return _value;
	}

	public double setSum(double value)
	{
		_sum = value;
		return value;
	}

	public double getSum()
	{
		return _sum;
	}

	public Object setCustomValue(Object value)
	{
		_customValue = value;
		return value;
	}

	public Object getCustomValue()
	{
		return _customValue;
	}

	public String setLabel(String value)
	{
		_label = value;
		return value;
	}

	public String getLabel()
	{
		return _label;
	}

	public Object setParentItem(Object value)
	{
		_parentItem = value;
		return value;
	}

	public Object getParentItem()
	{
		return _parentItem;
	}

	public double setParentValue(double value)
	{
		_parentValue = value;
		return value;
	}

	public double getParentValue()
	{
		return _parentValue;
	}

	public double setParentSum(double value)
	{
		_parentSum = value;
		return value;
	}

	public double getParentSum()
	{
		return _parentSum;
	}

	public String setParentLabel(String value)
	{
		_parentLabel = value;
		return value;
	}

	public String getParentLabel()
	{
		return _parentLabel;
	}

	public Point setPosition(Point value)
	{
		_position = value;
		return value;
	}

	public Point getPosition()
	{
		return _position;
	}

	public boolean setIsRightButton(boolean value)
	{
		_isRightButton = value;
		return value;
	}

	public boolean getIsRightButton()
	{
		return _isRightButton;
	}

	public boolean setIsHandled(boolean value)
	{
		_isHandled = value;
		return value;
	}

	public boolean getIsHandled()
	{
		return _isHandled;
	}

	public boolean setIsOverHeader(boolean value)
	{
		_isOverHeader = value;
		return value;
	}

	public boolean getIsOverHeader()
	{
		return _isOverHeader;
	}

	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

}
