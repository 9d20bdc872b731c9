/*
 * Plain public-field holder for six coordinates: a value point plus previous and next points.
 */
package com.lorvotor.mobilechart;

public class LineSegment {
	public float nextY;
	public float nextX;
	public float prevY;
	public float prevX;
	public float valueX;
	public float valueY;
}
