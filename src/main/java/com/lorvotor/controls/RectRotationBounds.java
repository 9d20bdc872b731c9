/*
 * Plain holder for minimum and maximum x and y plus a width and height; nothing keeps these values
 * consistent with each other.
 */
package com.lorvotor.controls;

public class RectRotationBounds {
	public float minX;
	public float minY;
	public float maxX;
	public float maxY;
	
	public float width;
	public float height;
}
