/*
 * Four edge lengths, set to one shared value, set individually, or all set to NaN by the default
 * constructor.
 */
package com.lorvotor.mobile.controls;

class Thickness
{
	private double _bottom;
	public double setBottom(double value)
	{
		this._bottom = value;
		return value;
	}
	public double getBottom()
	{
		return this._bottom;
	}
	
	private double _left;
	public double setLeft(double value)
	{
		this._left = value;
		return value;
	}
	public double getLeft()
	{
		return this._left;
	}
	
	private double _right;
	public double setRight(double value)
	{
		this._right = value;
		return value;
	}
	public double getRight()
	{
		return this._right;
	}
	
	private double _top;
	public double setTop(double value)
	{
		this._top = value;
		return value;
	}
	public double getTop()
	{
		return this._top;
	}
	
	
	
	public Thickness(double uniformLength)
	{
		
		// Each setter returns the value it stored, so one value flows to all four edges.
		this.setBottom( this.setLeft( this.setRight( this.setTop( uniformLength ) ) ) );
	}
	
	public Thickness(double left, double top, double right, double bottom)
	{
		this.setLeft( left );
		this.setTop( top );
		this.setRight( right );
		this.setBottom( bottom );
	}

	/**
	 * NaN on every edge marks a thickness with no lengths given.
	 */
	public Thickness()
	{
		this.setBottom( Double.NaN );
		this.setLeft( Double.NaN );
		this.setRight( Double.NaN );
		this.setTop( Double.NaN );
	}
	
	/**
	 * Compares with ==, so two default instances are never equal because NaN != NaN. This method
	 * overloads Object.equals rather than overriding it.
	 */
	public boolean equals(Thickness other)
	{
		return this.getBottom() == other.getBottom() && this.getTop() == other.getTop() && this.getLeft() == other.getLeft() && this.getRight() == other.getRight();
	}
}
