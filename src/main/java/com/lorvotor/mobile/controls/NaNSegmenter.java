/*
 * Splits a point sequence into read-only runs of plottable points, where a point with a NaN or
 * infinite coordinate cannot be plotted. Under DONT_PLOT each such point ends the current run;
 * under any other setting those points are only dropped.
 */
package com.lorvotor.mobile.controls;

class NaNSegmenter
{
	public static IList__1<IList__1<Point>> segments(IList__1<Point> points, UnknownValuePlotting unknownValuePlotting)
	{
		IList__1<IList__1<Point>> segments = new List__1<IList__1<Point>>(new TypeInfo(IList__1.class, new TypeInfo[]{}));
		IEnumerator__1<Point> enumerator = points.getEnumerator();
		IList__1<Point> _current = new List__1<Point>(new TypeInfo(Point.class));
		boolean justStarted = true;
		while (enumerator.moveNext())
		{
			if (NaNSegmenter.shouldSkip(enumerator.getCurrent()))
			{
				// justStarted stops leading or repeated bad points from producing extra empty
				// runs.
				if (!justStarted && unknownValuePlotting == UnknownValuePlotting.DONT_PLOT)
				{
					IList__1<Point> next = new List__1<Point>(new TypeInfo(Point.class));
					segments.add(new ReadOnlyCollection__1<Point>(new TypeInfo(Point.class), _current));
					_current = next;
					justStarted = true;
				}
			}
			else
			{
				justStarted = false;
				_current.add(enumerator.getCurrent());
			}
		}
		// The last run is always added, so the result holds at least one list. An empty input
		// gives one empty list, and a trailing bad point under DONT_PLOT leaves an empty final
		// run; e.g. (1,1),(NaN,2),(3,3) gives [(1,1)] and [(3,3)].
		segments.add(new ReadOnlyCollection__1<Point>(new TypeInfo(Point.class), _current));
		return segments;
	}

	public static boolean shouldSkip(Point item)
	{
		return Double.isNaN(item.getX()) || Double.isNaN(item.getY()) || Double.isInfinite(item.getX()) || Double.isInfinite(item.getY());
	}


	public static boolean shouldTake(Point item)
	{
		return !shouldSkip(item);
	}
}
