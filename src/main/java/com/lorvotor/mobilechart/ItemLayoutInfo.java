/*
 * A mutable record of one item's layout: bounds, value anchor point, start and end extents and
 * angles, the value and its sign. isValid starts true.
 */
package com.lorvotor.mobilechart;

public class ItemLayoutInfo
{
	public boolean isValid = true;
		
	public float boundsX;
	public float boundsY;
	public float boundsWidth;
	public float boundsHeight;
	
	public float valueLocationX;
	public float valueLocationY;

	public float startExtent;
	public float endExtent;
	public float startAngle;
	public float endAngle;

	public boolean valueIsNegative;
	
	public double value;
}
