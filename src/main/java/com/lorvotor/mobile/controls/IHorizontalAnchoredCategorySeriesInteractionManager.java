/*
 * Helpers, each given the owning Series, that build high and low stroke segments from coordinate
 * arrays over a start-to-end range with an offset. They also compute a marker bounding box and run
 * an area hit test at a location.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IHorizontalAnchoredCategorySeriesInteractionManager
{
	Point[][] getHighStrokeSegments(Series owner, List__1<double[]> coords, int start, int end, Point offset);

	Point[][] getLowStrokeSegments(Series owner, List__1<double[]> coords, int start, int end, Point offset);

	Rect getSeriesValueMarkerBoundingBox(Series owner, List__1<Point> position, Point shiftOffset, Func__2<Integer, Rect> markerBoundingBox);

	boolean testAreaOver(Series owner, NumericAxisBase yAxis, Point loc, Point shift, boolean isVisual);
}
