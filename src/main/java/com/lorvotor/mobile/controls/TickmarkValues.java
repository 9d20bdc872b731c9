/*
 * Base for axis tickmark value sets. It holds the visible maximum, the major and minor intervals,
 * the first and last index and a minor count, while each subclass supplies the major and minor
 * tick values as arrays. initialize copies only the visible maximum; the other values are filled
 * in through their setters, of which only the index setters are public.
 */
package com.lorvotor.mobile.controls;

abstract class TickmarkValues extends DependencyObject
{
	private double _visibleMaximum;
	protected double setVisibleMaximum(double value)
	{
		this._visibleMaximum = value;
		return value;
	}
	protected double getVisibleMaximum()
	{
		return this._visibleMaximum;
	}
	
	private double _interval;
	protected double setInterval(double value)
	{
		this._interval = value;
		return value;
	}
	public double getInterval()
	{
		return this._interval;
	}
	
	private double _minorInterval;
	protected double setMinorInterval(double value)
	{
		this._minorInterval = value;
		return value;
	}
	public double getMinorInterval()
	{
		return this._minorInterval;
	}
	
	private double _actualMinorInterval;
	protected double setActualMinorInterval(double value)
	{
		this._actualMinorInterval = value;
		return value;
	}
	public double getActualMinorInterval()
	{
		return this._actualMinorInterval;
	}
	
	
	private int _firstIndex;
	public int setFirstIndex(int value)
	{
		this._firstIndex = value;
		return value;
	}
	public int getFirstIndex()
	{
		return this._firstIndex;
	}
	
	private int _lastIndex;
	public int setLastIndex(int value)
	{
		this._lastIndex = value;
		return value;
	}
	public int getLastIndex()
	{
		return this._lastIndex;
	}
	
	private int _minorCount;
	protected int setMinorCount(int value)
	{
		this._minorCount = value;
		return value;
	}
	public int getMinorCount()
	{
		return this._minorCount;
	}

	
	/**
	 * Subclasses return the major tick values and the minor tick values as plain arrays.
	 */
	public abstract double[] majorValuesArray();
	public abstract double[] minorValuesArray();
	
	

	// Initializes the data required for the next set of calculations.
	public void initialize(TickmarkValuesInitializationParameters parameters)
	{
		// Only the visible maximum is taken from the parameters here.
		this.setVisibleMaximum(parameters.getVisibleMaximum());
	}

}
