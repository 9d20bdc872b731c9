/*
 * Stores two scale factors and a center point as plain values; the class itself computes nothing
 * from them.
 */
package com.lorvotor.mobile.controls;

class ScaleTransform extends Transform
{
	private double _scaleX;
	public double setScaleX (double value) 
	{
		this._scaleX = value; return value;
	}
	public double getScaleX () 
	{	
		return this._scaleX; 
	}
	
	private double _scaleY;
	public double setScaleY (double value) 
	{
		this._scaleY = value; return value;
	}
	public double getScaleY () 
	{	
		return this._scaleY; 
	}
	
	/**
	 * The center coordinates are kept apart from the scale factors, so setting one never changes
	 * another.
	 */
	private double _centerX;
	public double setCenterX (double value) 
	{ 
		this._centerX = value; return value; 
	}
	public double getCenterX () 
	{ 
		return this._centerX; 
	}
	
	private double _centerY;
	public double setCenterY (double value) 
	{ 
		this._centerY = value; return value; 
	}
	public double getCenterY () 
	{ 
		return this._centerY; 
	}
}
