/*
 * A shape that starts with zero width and height.
 */
package com.lorvotor.mobile.controls;

class Ellipse extends Shape
{

	public Ellipse()
	{
		this.setWidth(0);
		this.setHeight(0);
	}
}
