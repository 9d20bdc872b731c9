/*
 * Flattens a point list into a point list under a double tolerance.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IFlattener
{
	IList__1<Point> flatten(IList__1<Point> points, double tolerance);
}
