package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 * Describes the size and location of an element.
 */
@SuppressWarnings("rawtypes")
public class DashboardRectangle implements IDashboardModelObject
{
	/**
	 * Gets or sets a Number that specifies the X coordinate of the upper left corner of the rectangle.
	 */
	private double _x;
	public double setX(double value)
	{
	    this._x = value;
	    return value;
	}
	public double getX()
	{
	    return this._x;
	}
	
	/**
	 * Gets or sets a Number that specifies the Y coordinate of the upper left corner of the rectangle.
	 */
	private double _y;
	public double setY(double value)
	{
	    this._y = value;
	    return value;
	}
	public double getY()
	{
	    return this._y;
	}
	
	/**
	 * Gets or sets a Number that specifies the width of the rectangle.
	 */
	private double _width;
	public double setWidth(double value)
	{
	    this._width = value;
	    return value;
	}
	public double getWidth()
	{
	    return this._width;
	}
	
	/**
	 * Gets or sets a Number that specifies the height of the rectangle.
	 */
	private double _height;
	public double setHeight(double value)
	{
	    this._height = value;
	    return value;
	}
	public double getHeight()
	{
	    return this._height;
	}
	
	/**
	 * This constructor creates a default DashboardRectangle instance.
	 */
	public DashboardRectangle()
	{
	    // The default is an empty rectangle at the origin. This matches the 0 fallback used by the
	    // JSON constructor.
	    this.setX(0);
	    this.setY(0);
	    this.setWidth(0);
	    this.setHeight(0);
	}
	
	/**
	 * This constructor creates a copy of another DashboardRectangle instance.
	 * @param source The source.
	 */
	public DashboardRectangle(DashboardRectangle source)
	{
	    // All four fields are primitive doubles, so the copy is fully independent of the source.
	    this.setX(source.getX());
	    this.setY(source.getY());
	    this.setWidth(source.getWidth());
	    this.setHeight(source.getHeight());
	}
	
	/**
	 * This constructor creates an instance and loads it with data passed in from the specified JSON.
	 *  @param source The JSON data.
	 */
	public DashboardRectangle(HashMap source)
	{
	    // Each key falls back to 0 when absent. For example, a map holding only Width 100 yields a
	    // rectangle 100 wide and 0 high at (0, 0).
	    this.setX(JsonUtility.loadDouble(source, "X", 0));
	    this.setY(JsonUtility.loadDouble(source, "Y", 0));
	    this.setWidth(JsonUtility.loadDouble(source, "Width", 0));
	    this.setHeight(JsonUtility.loadDouble(source, "Height", 0));
	}
	
	/**
	 * Gets a deep copy of this instance.
	 * @return Cloned instance.
	 */
	public Object clone()
	{
	    return new DashboardRectangle(this);
	}
	
	/**
	 * Returns the contents of this instance in JSON format suitable for serialization.
	 * @return JSON.
	 */
	public HashMap toJson()
	{
	    // These keys must match the ones read by the JSON constructor so that the output loads
	    // back unchanged.
	    HashMap target = new HashMap();
	    JsonUtility.saveDouble(target, "X", this.getX());
	    JsonUtility.saveDouble(target, "Y", this.getY());
	    JsonUtility.saveDouble(target, "Width", this.getWidth());
	    JsonUtility.saveDouble(target, "Height", this.getHeight());
	    return target;
	}
	
	/**
	 * Creates an instance of this class from the specified JSON.
	 * @param source The JSON data.
	 * @return Created object.
	 */
	public static DashboardRectangle fromJson(HashMap source)
	{
	    return new DashboardRectangle(source);
	}
}
