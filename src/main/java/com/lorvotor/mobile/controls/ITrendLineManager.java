/*
 * Declares a trend line manager that is attached to a canvas and a series, kept current through
 * dataUpdated and propertyUpdated, and drawn as a Polyline rasterized from a list of points.
 */
package com.lorvotor.mobile.controls;

abstract interface ITrendLineManager
{
	void attachPolyLine(Canvas canvas, Series series);

	void reset();

	void dataUpdated(FastItemsSourceEventAction action, int changeOffset, int changeCount, String propertyName);

	boolean propertyUpdated(Object source, String propertyName, Object oldValue, Object newValue);

	void detach();

	void rasterizeTrendLine(List__1<Point> trendPoints, Clipper clipper);

	/**
	 * This overload takes no Clipper, unlike the one above.
	 */
	void rasterizeTrendLine(List__1<Point> weightedPoints);

	void clearPoints();

	TrendLineManagerType getManagerType();

	Polyline getTrendPolyline();

	TrendLineType setTrendLineType(TrendLineType value);

	int setTrendLinePeriod(int value);
}
