package com.lorvotor.mobile;

///<summary>
/// Describes a 2-D point.
///</summary>
public class Point implements JsonSerializable
{
	private double _x;
	public void setX(double value)
	{
		_x = value;
	}
	public double getX()
	{
		return _x;
	}

	private double _y;
	public void setY(double value)
	{
		_y = value;
	}
	public double getY()
	{
		return _y;
	}

    public Point()
	{
		_x = 0;
		_y = 0;
	}
    ///<summary>
    /// Initializes a new instance of Point.
    ///</summary>
    ///<param name="x">The x coordinate of the specified point.</param>
    ///<param name="y">The y coordinate of the specified point.</param>
    public Point(double x, double y)
    {
		_x = x;
		_y = y;
    }

      /**
       * The keys are unquoted, unlike in Rect.serialize. For example, (1.5, 2) becomes "{ x: 1.5,
       * y: 2.0 }".
       */
      public String serialize()
        {
            return "{ x: " + Double.toString(_x) + ", y: " + Double.toString(_y) + " }";
        }

}
