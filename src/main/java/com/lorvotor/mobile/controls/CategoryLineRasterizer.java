package com.lorvotor.mobile.controls;

/**
 * Turns the buckets of a category (or radial) series into the paths that draw it. Each bucket is
 * {x, y of the least value, y of the greatest value} in pixels; with a bucket size of 1 both y are
 * the same. Unknown values (NaN) split the line into runs unless they are interpolated over.
 */
class CategoryLineRasterizer
{
	private boolean _isSortingAxis;

	/**
	 * Set when the x axis sorts its items (a date axis); buckets without an x are then skipped.
	 */
	public boolean setIsSortingAxis(boolean value)
	{
		this._isSortingAxis = value;
		return value;
	}
	public boolean getIsSortingAxis()
	{
		return this._isSortingAxis;
	}

	private List__1<Point> _flattenedLinePoints = new List__1<Point>(new TypeInfo(Point.class));

	/**
	 * The points of the last line drawn through the least values (before clipping), in order.
	 */
	public List__1<Point> getFlattenedLinePoints()
	{
		return this._flattenedLinePoints;
	}

	/**
	 * The runs of bucket indices to draw: unknown values end a run, or are left out of it when
	 * they are interpolated over.
	 */
	private List__1<IntList> getRuns(int count, List__1<double[]> buckets, UnknownValuePlotting unknownValuePlotting)
	{
		List__1<IntList> runs = new List__1<IntList>(new TypeInfo(IntList.class));
		IntList current = new IntList();
		int available = Math.min(count, buckets.getCount());
		for (int i = 0; i < available; i++)
		{
			double[] bucket = buckets.inner[i];
			boolean known = !Double.isNaN(bucket[1]) && !Double.isNaN(bucket[2]) && !(this.getIsSortingAxis() && Double.isNaN(bucket[0]));
			if (known)
			{
				current.add(i);
			}
			else if (unknownValuePlotting != UnknownValuePlotting.LINEAR_INTERPOLATE && current.getCount() > 0)
			{
				runs.add(current);
				current = new IntList();
			}
		}
		if (current.getCount() > 0)
		{
			runs.add(current);
		}
		return runs;
	}

	/**
	 * The points of one run at the given bucket column (1: least, 2: greatest), flattened to the
	 * resolution (points closer than it to the line through their neighbours are dropped).
	 */
	private List__1<Point> getPoints(final List__1<double[]> buckets, final IntList run, final int column, double resolution)
	{
		List__1<Point> points = new List__1<Point>(new TypeInfo(Point.class));
		IList__1<Integer> kept = Flattener.flatten(run.getCount(),
			new Func__2<Integer, Double>()
			{
				public Double invoke(Integer i)
				{
					return buckets.inner[run.getItem(i)][0];
				}
			},
			new Func__2<Integer, Double>()
			{
				public Double invoke(Integer i)
				{
					return buckets.inner[run.getItem(i)][column];
				}
			}, resolution);
		for (int i = 0; i < kept.getCount(); i++)
		{
			double[] bucket = buckets.inner[run.getItem(kept.getItem(i))];
			points.add(new Point(bucket[0], bucket[column]));
		}
		return points;
	}

	private static List__1<Point> clip(Clipper clipper, List__1<Point> points, boolean isClosed)
	{
		if (clipper == null)
		{
			return points;
		}
		boolean oldIsClosed = clipper.getIsClosed();
		clipper.setIsClosed(isClosed);
		List__1<Point> clipped = new List__1<Point>(new TypeInfo(Point.class));
		clipper.setTarget(clipped);
		clipper.bulkAdd(points, false);
		clipper.setTarget(null);
		clipper.setIsClosed(oldIsClosed);
		return clipped;
	}

	private static PathFigure toFigure(List__1<Point> points, boolean isClosed)
	{
		PathFigure figure = new PathFigure();
		figure.setStartPoint(points.inner[0]);
		PolyLineSegment segment = new PolyLineSegment();
		for (int i = 1; i < points.getCount(); i++)
		{
			segment.getPoints().add(points.inner[i]);
		}
		figure.getSegments().add(segment);
		figure.setIsClosed(isClosed);
		figure.setIsFilled(isClosed);
		return figure;
	}

	private static void addFigure(PathGeometry geometry, List__1<Point> points, boolean isClosed)
	{
		if (points.getCount() > 0)
		{
			geometry.getFigures().add(toFigure(points, isClosed));
		}
	}

	private static PointCollection toCollection(List__1<Point> points)
	{
		PointCollection collection = new PointCollection();
		for (int i = 0; i < points.getCount(); i++)
		{
			collection.add(points.inner[i]);
		}
		return collection;
	}

	/**
	 * The lines through the least values (polyline0) and the greatest values (polyline1), and the
	 * band between them (polygon01); the last two only when buckets hold more than one item.
	 * Without isLinear the points are kept as they are (not flattened).
	 */
	public void rasterizePolylinePaths(Path polyline0, Path polygon01, Path polyline1, int count, List__1<double[]> buckets, boolean isLinear, UnknownValuePlotting unknownValuePlotting, Clipper clipper, int bucketSize, double resolution)
	{
		PathGeometry line0 = new PathGeometry();
		PathGeometry band = new PathGeometry();
		PathGeometry line1 = new PathGeometry();
		this._flattenedLinePoints.clear();
		double tolerance = isLinear ? resolution : 0;
		List__1<IntList> runs = this.getRuns(count, buckets, unknownValuePlotting);
		for (int r = 0; r < runs.getCount(); r++)
		{
			IntList run = runs.inner[r];
			List__1<Point> low = this.getPoints(buckets, run, 1, tolerance);
			for (int i = 0; i < low.getCount(); i++)
			{
				this._flattenedLinePoints.add(low.inner[i]);
			}
			addFigure(line0, clip(clipper, low, false), false);
			if (bucketSize > 1)
			{
				List__1<Point> high = this.getPoints(buckets, run, 2, tolerance);
				addFigure(line1, clip(clipper, high, false), false);
				List__1<Point> outline = new List__1<Point>(new TypeInfo(Point.class));
				for (int i = 0; i < low.getCount(); i++)
				{
					outline.add(low.inner[i]);
				}
				for (int i = high.getCount() - 1; i >= 0; i--)
				{
					outline.add(high.inner[i]);
				}
				addFigure(band, clip(clipper, outline, true), true);
			}
		}
		polyline0.setData(line0);
		polygon01.setData(band);
		polyline1.setData(line1);
	}

	public void rasterizePolygonPaths(Path polygon0, Path polyline0, Path polygon1, Path polyline1, int count, List__1<double[]> buckets, boolean isLinear, int bucketSize, double resolution, Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> terminatePolygon, UnknownValuePlotting unknownValuePlotting)
	{
		this.rasterizePolygonPaths(polygon0, polyline0, polygon1, polyline1, count, buckets, isLinear, bucketSize, resolution, terminatePolygon, unknownValuePlotting, null);
	}

	/**
	 * An area: the line through the least values (polyline0) and its fill (polygon0), which
	 * terminatePolygon closes (it gets the fill's, the line's, the band's and the upper line's points,
	 * and whether the points were flattened); with more
	 * than one item a bucket, also the line through the greatest values (polyline1) and the band
	 * between the two lines (polygon1).
	 */
	public void rasterizePolygonPaths(Path polygon0, Path polyline0, Path polygon1, Path polyline1, int count, List__1<double[]> buckets, boolean isLinear, int bucketSize, double resolution, Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> terminatePolygon, UnknownValuePlotting unknownValuePlotting, Clipper clipper)
	{
		PathGeometry fill0 = new PathGeometry();
		PathGeometry line0 = new PathGeometry();
		PathGeometry fill1 = new PathGeometry();
		PathGeometry line1 = new PathGeometry();
		this._flattenedLinePoints.clear();
		double tolerance = isLinear ? resolution : 0;
		List__1<IntList> runs = this.getRuns(count, buckets, unknownValuePlotting);
		for (int r = 0; r < runs.getCount(); r++)
		{
			IntList run = runs.inner[r];
			List__1<Point> low = this.getPoints(buckets, run, 1, tolerance);
			for (int i = 0; i < low.getCount(); i++)
			{
				this._flattenedLinePoints.add(low.inner[i]);
			}
			List__1<Point> high = bucketSize > 1 ? this.getPoints(buckets, run, 2, tolerance) : new List__1<Point>(new TypeInfo(Point.class));

			PointCollection fillPoints = toCollection(low);
			PointCollection linePoints = toCollection(low);
			PointCollection bandPoints = toCollection(low);
			for (int i = high.getCount() - 1; i >= 0; i--)
			{
				bandPoints.add(high.inner[i]);
			}
			PointCollection highPoints = toCollection(high);
			if (terminatePolygon != null)
			{
				terminatePolygon.invoke(fillPoints, linePoints, bandPoints, highPoints, isLinear);
			}
			addFigure(fill0, clip(clipper, fillPoints, true), true);
			addFigure(line0, clip(clipper, linePoints, false), false);
			if (bucketSize > 1)
			{
				addFigure(fill1, clip(clipper, bandPoints, true), true);
				addFigure(line1, clip(clipper, highPoints, false), false);
			}
		}
		polygon0.setData(fill0);
		polyline0.setData(line0);
		polygon1.setData(fill1);
		polyline1.setData(line1);
	}
}
