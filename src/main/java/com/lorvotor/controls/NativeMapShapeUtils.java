/*
 * Bounding-box arithmetic on Rect values in longitude (x) and latitude (y), clamped to the Web
 * Mercator latitude limits and the full longitude range.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.Point;
import com.lorvotor.mobile.Rect;

import java.util.ArrayList;

public class NativeMapShapeUtils {
	public static double MINLATITUDE = -85.05112878;
    public static double MAXLATITUDE = 85.05112878;
    public static double MINLONGITUDE = -180.0;
    public static double MAXLONGITUDE = 180.0;
    
    public static Rect CACHED_SHAPE_BOUNDS;

    public static Point getBoundsCenter(Rect boundsRect) {
        if (boundsRect.getIsEmpty()) {
            return new Point(Double.NaN, Double.NaN);
        }

        double x = boundsRect.getX() + boundsRect.getWidth() / 2;
        // For example x 10 and width 20 give a center x of 20; an empty rect gives NaN for both
        // coordinates.
        double y = boundsRect.getY() + boundsRect.getHeight() / 2;

        return new Point(x, y);
    }

    public static double getLongitudeLargest(ArrayList<Rect> boundsRects, double startValue, double boundValue) {
        for (Rect rect : boundsRects) {
            // Returns the greatest left edge lying strictly below boundValue, or startValue if
            // that is larger or no rect qualifies.
            if (rect.getX() < boundValue)
                startValue = Math.max(startValue, rect.getX());
        }
        return startValue;
    }
    
    public static Rect getRectsBounds(ArrayList<Rect> rects) {
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        for (Rect rect : rects) {
            minY = Math.min(minY, rect.getY());
            maxY = Math.max(maxY, rect.getY());
            minX = Math.min(minX, rect.getX());
            maxX = Math.max(maxX, rect.getX());
            // Both the near and far edges feed the extremes, so rects with negative width or
            // height are still covered.
            minY = Math.min(minY, rect.getY() + rect.getHeight());
            maxY = Math.max(maxY, rect.getY() + rect.getHeight());
            minX = Math.min(minX, rect.getX() + rect.getWidth());
            maxX = Math.max(maxX, rect.getX() + rect.getWidth());
        }
        // The union is clipped to the valid map range before width and height are derived from the
        // clipped edges.
        double adjustedMinimumY = Math.max(minY, MINLATITUDE);
        double adjustedMaximumY = Math.min(maxY, MAXLATITUDE);
        double adjustedMinimumX = Math.max(minX, MINLONGITUDE);
        double adjustedMaximumX = Math.min(maxX, MAXLONGITUDE);
        return new Rect(adjustedMinimumX,
							adjustedMinimumY,
							adjustedMaximumX - adjustedMinimumX,
							adjustedMaximumY - adjustedMinimumY);
    }
    
    public static Boolean isPointInRect(Rect rect, float x, float y)
	{
		// Strict comparisons mean a point on any edge counts as outside.
		return ((x > rect.getLeft() 
			&& x < (rect.getX() + rect.getWidth())
			&& y > rect.getTop()
			&& y < (rect.getTop() + rect.getHeight())));
	}
}
