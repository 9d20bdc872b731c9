/*
 * Holds the left, top, width and height of a grid's visual area and writes them as text for
 * IVisualData. serialize puts the values inside braces in the order left, top, height, width, each
 * as "name : value" followed by a comma and a space, the last one included. The setters return the
 * value they were given.
 */
package com.lorvotor.mobile.controls;

class GridVisualModelExport implements IVisualData
{
	private double _left;
	public double setLeft(double value)
	{
		_left = value;
		return value;
	}
	public double getLeft()
	{
		return _left;
	}

	private double _top;
	public double setTop(double value)
	{
		_top = value;
		return value;
	}
	public double getTop()
	{
		return _top;
	}

	private double _width;
	public double setWidth(double value)
	{
		_width = value;
		return value;
	}
	public double getWidth()
	{
		return _width;
	}

	private double _height;
	public double setHeight(double value)
	{
		_height = value;
		return value;
	}
	public double getHeight()
	{
		return _height;
	}

	@Override
	public String serialize()
	{
		IGStringBuilder text = new IGStringBuilder();
		text.append("{");
		text.append(StringHelper.add(StringHelper.add("left : ", Double.valueOf(getLeft())), ", "));
		text.append(StringHelper.add(StringHelper.add("top : ", Double.valueOf(getTop())), ", "));
		text.append(StringHelper.add(StringHelper.add("height : ", Double.valueOf(getHeight())), ", "));
		text.append(StringHelper.add(StringHelper.add("width : ", Double.valueOf(getWidth())), ", "));
		text.append("}");
		return text.toString();
	}

}
