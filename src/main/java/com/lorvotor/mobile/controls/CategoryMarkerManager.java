/*
 * Places pooled markers at the canvas points of a series, one marker per point, then trims the
 * pool to the point count. Nothing happens when the pool is null or the series does not display
 * markers.
 */
package com.lorvotor.mobile.controls;

class CategoryMarkerManager
{
	public static double _cachedWidth;
	public static double _cachedHeight;
	public static boolean _cachedSize;

	public static void rasterizeMarkers(MarkerSeries series, List__1<Point> points, Pool__1<Marker> markersPool, boolean flattenStacked)
	{
		boolean displayMarkers = series.shouldDisplayMarkers();

		if (markersPool == null)
		{
			return;
		}

		if (displayMarkers)
		{
			// The shared static size-cache flag is cleared before and after the loop, so no cached
			// size lasts past one call.
			_cachedSize = false;
			for (int i = 0; i < points.getCount(); i++)
			{
				positionMarker(markersPool, i, points, flattenStacked, false);
			}
			_cachedSize = false;

			// The pool count is set after positioning, so it matches the number of points.
			markersPool.setCount(points.getCount());
		}
	}

	private static void positionMarker(Pool__1<Marker> markersPool, int pos, List__1<Point> points, boolean flattenStacked, boolean isColumn)
	{
		markersPool.getItem(pos).setCanvasLeft(points.inner[pos].getX());
		markersPool.getItem(pos).setCanvasTop(points.inner[pos].getY());
	}
}
