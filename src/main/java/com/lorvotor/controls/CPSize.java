/*
 * Float width and height pair with public fields.
 */
package com.lorvotor.controls;

public class CPSize {

	public CPSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}
		
	public float width, height;
}
