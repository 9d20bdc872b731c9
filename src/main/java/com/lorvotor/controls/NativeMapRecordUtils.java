/*
 * Geometry helpers over a ShapeDataSource, whose records are addressed by index from zero to
 * getRecordsCount minus one. Callers find records by index, by name in a parallel items array, or
 * by a point, and get bounds back as Rect values; lookups that find nothing return -1 or
 * Rect.getEmpty().
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.Point;
import com.lorvotor.mobile.Rect;
import com.lorvotor.mobile.ShapeDataSource;

import java.util.ArrayList;

public class NativeMapRecordUtils {
	public static Point[][] getLabelLine(double horizontalTranslationX, double centerX, double horizontalTranslationY, double centerY, double width) {
		// Returns one polyline slot, which stays null when both ends lie within 1 unit of each
		// other in x and in y, so callers must check line[0].
		Point[][] line = new Point[1][];
        double startX = horizontalTranslationX + width;
        double endX = horizontalTranslationY + width;
        if (Math.abs(startX - endX) > 1 || Math.abs(centerX - centerY) > 1) {
            line[0] = new Point[2];
            line[0][0] = new Point(startX, centerX);
            if (startX < endX) {
                // The end is pulled 0.95 back toward the start, e.g. startX 10 and endX 20 give an
                // end x of 19.05.
                line[0][1] = new Point(endX - .95, centerY);
            } else {
                line[0][1] = new Point(endX + .95, centerY);
            }
        }
        return line;
	}
	public static int getLargestShapeIndex(final ShapeDataSource dataSource) {
		int index = -1;
        double previousLength = 0;
        int recordsCount = dataSource.getRecordsCount();
        for (int i = 0; i < recordsCount; i++) {
            Rect rLargest = dataSource.getLargestShapeBoundsForRecord(i);
            // Records are ranked by the diagonal of their largest shape's bounds, e.g. 3 by 4
            // gives 5; ties keep the earlier index, and -1 comes back when there are no records or
            // every diagonal is zero.
            double length = Math.sqrt(Math.pow(rLargest.getHeight(), 2) + Math.pow(rLargest.getWidth(), 2));
            if (length > previousLength) {
                index = i;
                previousLength = length;
            }
        }

        return index;
	}
	
	public static Rect getShapeBoundsFromName(final ShapeDataSource dataSource, final Object[] items, final String name) {
		int len = items.length;
        for (int i = 0; i < len; i++) {
            // items must hold Strings parallel to the records, so index i names record i; the
            // first match wins.
            if (((String)items[i]).equals(name)) {
                Rect itemRect = dataSource.getRecordBounds(i);
                return itemRect;
            }
        }
		
		return Rect.getEmpty();
	}
	public static Rect getLargestShapeBoundsFromName(final ShapeDataSource dataSource, final Object[] items, final String name) {		
        int len = items.length;
        for (int i = 0; i < len; i++) {
            if (((String)items[i]).equals(name)) {
                Rect itemRect = dataSource.getLargestShapeBoundsForRecord(i);
                return itemRect;
            }
        }
        
        return Rect.getEmpty();
    }	
	
	public static double getLongitudeLargest(final ShapeDataSource dataSource, final double maxLongOutValue, final double maxLongInValue) {
		if(dataSource == null)
			return maxLongOutValue;		
		
		double largest = maxLongOutValue;
		for (int i = 0, count = dataSource.getRecordsCount() ; i < count ; i++) {
			// The running maximum starts at maxLongOutValue, so the result is never below it.
			largest = Math.max(largest, dataSource.getMaxLongitude(i, false, maxLongOutValue, maxLongInValue));			
		}
		
		return largest;
	}
	
	public static int getShapeIndexFromPoint(final ShapeDataSource dataSource, float x, float y) {
		for (int i = 0, length = dataSource.getRecordsCount() ; i < length ; i++) {
            // A point on a bounds edge matches nothing; where bounds overlap, the lowest index
            // wins.
            if (NativeMapShapeUtils.isPointInRect(dataSource.getRecordBounds(i), x, y))
                return i;
        }

        return -1;
    }
	
	public static ArrayList<Rect> getRects(ShapeDataSource dataSource) {
		ArrayList<Rect> rects = new ArrayList<Rect>();
		if(dataSource == null)
			return rects;
		
		for (int i = 0, length = dataSource.getRecordsCount() ; i < length ; i++) {
            Rect recBounds = dataSource.getRecordBounds(i);
            rects.add(recBounds);
        }
		
		return rects;
	}
	
	public static void shift(ShapeDataSource dataSource, double xVal, double yVal) {
		if(dataSource == null)
			return;
		
		dataSource.shiftAllShapes(xVal, yVal);
	}
}
