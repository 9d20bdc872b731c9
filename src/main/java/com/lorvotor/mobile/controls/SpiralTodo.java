/*
 * Start p0 and end p1 of a parameter interval waiting to be examined by the spiral subdivision.
 */
package com.lorvotor.mobile.controls;

class SpiralTodo
{
	public double p0;

	public double p1;
}
