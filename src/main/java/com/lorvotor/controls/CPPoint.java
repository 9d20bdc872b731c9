/*
 * Mutable pair of public float coordinates, set by the constructor.
 */
package com.lorvotor.controls;

public class CPPoint
{
	public CPPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	public float x;
	public float y;
}
