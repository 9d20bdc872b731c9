/*
 * A plain width and height pair, 0 by 0 by default, that serializes as an object literal with
 * unquoted keys. For example, new Size(2, 3) gives { width: 2.0, height: 3.0 }.
 */
package com.lorvotor.mobile;

public class Size implements JsonSerializable 
{	
	public Size()
	{
		_width = 0.0;
		_height = 0.0;
	}
	
	public void setWidth(double value)
	{
		_width = value;
	}
	
	public double getWidth()
	{
		return _width;
	}
	
	public void setHeight(double value)
	{
		_height = value;
	}
	
	public double getHeight()
	{
		return _height;
	}
	
	public Size(double width, double height)
	{
		_width = width;
		_height = height;
	}
	
	public String serialize()
	{
		return "{ width: " + Double.toString(_width) + ", height: " + Double.toString(_height) + " }";
	}
	
	private double _width;
	private double _height;

}
