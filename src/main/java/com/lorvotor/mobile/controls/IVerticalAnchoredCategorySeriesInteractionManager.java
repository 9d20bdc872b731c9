/*
 * Declares two vertical category helpers: a marker bounding box worked out from points and the
 * mouse location, and a double item index at the mouse.
 */
package com.lorvotor.mobile.controls;

abstract interface IVerticalAnchoredCategorySeriesInteractionManager
{
	Rect getSeriesValueMarkerBoundingBox(Series series, List__1<Point> points, Point mouseLocation, Func__2<Integer, Rect> getThumbRectFunc);

	double getExactItemIndex(Series series, Point mouseLocation);
}
