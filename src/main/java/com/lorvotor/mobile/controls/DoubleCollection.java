package com.lorvotor.mobile.controls;

/**
 * A list of doubles, as the dash patterns of strokes are given (dash, gap, dash, ...), in pixels.
 */
class DoubleCollection extends List__1<Double>
{
	public DoubleCollection()
	{
		super(new TypeInfo(Double.class));
	}
}
