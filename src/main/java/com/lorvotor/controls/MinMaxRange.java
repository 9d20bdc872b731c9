/*
 * A mutable lower and upper bound pair whose public fields callers may adjust in place.
 */
package com.lorvotor.controls;

public class MinMaxRange
{
	public double min;
	
	public double max;
	public MinMaxRange(double min, double max)
	{
		this.min = min;
		this.max = max;
	}
}
