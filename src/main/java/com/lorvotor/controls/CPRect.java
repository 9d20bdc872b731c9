/*
 * A float rectangle whose constructor turns a NaN position into 0 and a NaN size into 1, keeping
 * all other values as given.
 */
package com.lorvotor.controls;

public class CPRect
{
	public CPRect(float x, float y, float width, float height)
	{
		if (Float.isNaN(x)) { x = 0; }
		if (Float.isNaN(y)) { y = 0; }
		if (Float.isNaN(width)) { width = 1; }
		if (Float.isNaN(height)) { height = 1; }
		
		this.x = x; this.y = y; this.width = width; this.height = height;
	}

	public float x, y, width, height;

}
