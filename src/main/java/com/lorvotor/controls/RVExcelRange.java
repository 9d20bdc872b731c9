/*
 * Holds a rectangular range as an x and y start location plus a length along each axis. The
 * constructor sets all four values, and the setters are private, so the fields change nowhere else
 * in the class.
 */
package com.lorvotor.controls;

public class RVExcelRange
{	
    public RVExcelRange(int locX, int locY, int lengthX, int lengthY)
    {
    	setLocationX(locX);
    	setLocationY(locY);
    	setLengthX(lengthX);
    	setLengthY(lengthY);
    }
	private int _locationX;
	private int setLocationX(int value)
	{
		_locationX = value;
		return value;
	}
	public int getLocationX()
	{
		return _locationX;
	}
	private int _locationY;
	private int setLocationY(int value)
	{
		_locationY = value;
		return value;
	}
	public int getLocationY()
	{
		return _locationY;
	}
	private int _lengthX;
	private int setLengthX(int value)
	{
		_lengthX = value;
		return value;
	}
	public int getLengthX()
	{
		return _lengthX;
	}
	private int _lengthY;
	private int setLengthY(int value)
	{
		_lengthY = value;
		return value;
	}
	public int getLengthY()
	{
		return _lengthY;
	}
}
