/*
 * Stores the line through two points both as slope m and as coefficients a, b, c of a*x + b*y = c.
 * All values are computed once in the constructor, and the private setters keep them fixed
 * afterwards.
 */
package com.lorvotor.mobile.controls;

class LineEquation
{
	public LineEquation( double x0, double y0, double x1, double y1 )
	{
		this( new Point( x0, y0 ), new Point( x1, y1 ) );
	}

	public LineEquation( Point p0, Point p1 )
	{

		setStart( p0 );
		setEnd( p1 );
		// When both x values are equal, this double division gives an infinite slope, or NaN if
		// the points coincide, so check getIsVertical before using m, a or c.
		setM( ( getEnd().getY() - getStart().getY() ) / ( getEnd().getX() - getStart().getX() ) );

		// y = mx + c
		// ax + by = c
		setA( -getM() );
		setB( 1 );
		// Derived from y = m*x + c with b fixed at 1: for (0,1) and (2,5), m is 2, a is -2 and c
		// is 1, giving -2x + y = 1.
		setC( getStart().getY() - getM() * getStart().getX() );

		// x values that differ by less than 0.00001 also count as vertical.
		setIsVertical( Math.abs( getEnd().getX() - getStart().getX() ) < 0.00001 );
	}

	private boolean setIsVertical(boolean value)
	{
		this._isVertical = value;
		return value;
	}

	public boolean getIsVertical()
	{
		return this._isVertical;
	}

	private boolean _isVertical;

	private double setM(double value)
	{
		this._m = value;
		return value;
	}

	public double getM()
	{
		return this._m;
	}

	private double _m;

	private Point setStart(Point value)
	{
		this._start = value;
		return value;
	}

	public Point getStart()
	{
		return this._start;
	}

	private Point _start;

	private Point setEnd(Point value)
	{
		this._end = value;
		return value;
	}

	public Point getEnd()
	{
		return this._end;
	}

	private Point _end;

	private double setA(double value)
	{
		this._a = value;
		return value;
	}

	public double getA()
	{
		return this._a;
	}

	private double _a;

	private double setB(double value)
	{
		this._b = value;
		return value;
	}

	public double getB()
	{
		return this._b;
	}

	private double _b;

	private double setC(double value)
	{
		this._c = value;
		return value;
	}

	public double getC()
	{
		return this._c;
	}

	private double _c;

}
