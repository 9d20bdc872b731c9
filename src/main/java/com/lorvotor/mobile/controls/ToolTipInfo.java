/*
 * Plain holder describing one tooltip: a type string, an index, a point and a linear graph data
 * context; setters store the value unchecked and return it for use in an expression.
 */
package com.lorvotor.mobile.controls;

class ToolTipInfo
{
	private String _type;

	public String setType(String value)
	{
		this._type = value;
		return value;
	}
	public String getType()
	{
		return this._type;
	}
	private int _index;

	public int setIndex(int value)
	{
		this._index = value;
		return value;
	}
	public int getIndex()
	{
		return this._index;
	}
	private Point _point;

	public Point setPoint(Point value)
	{
		this._point = value;
		return value;
	}
	public Point getPoint()
	{
		return this._point;
	}
	private LinearGraphTooltipDataContext _dataContext;

	public LinearGraphTooltipDataContext setDataContext(LinearGraphTooltipDataContext value)
	{
		this._dataContext = value;
		return value;
	}
	public LinearGraphTooltipDataContext getDataContext()
	{
		return this._dataContext;
	}
}
