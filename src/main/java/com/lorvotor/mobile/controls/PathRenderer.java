/*
 * Turns a list of points into Path geometry. render splits the points into runs with NaNSegmenter
 * according to UnknownValuePlotting. getFigures then lazily yields one PathFigure per run of at
 * least two points, each holding a single polyline. The figures are gathered into a new
 * PathGeometry that becomes the path's data. When a flattener is set, each run passes through it
 * at the given resolution before its polyline is built.
 */
package com.lorvotor.mobile.controls;

class PathRenderer
{
	private IFlattener _flattener;

	public IFlattener setFlattener(IFlattener value)
	{
		this._flattener = value;
		return value;
	}
	public IFlattener getFlattener()
	{
		return this._flattener;
	}

	private UnknownValuePlotting _unknownValuePlotting;

	public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value)
	{
		this._unknownValuePlotting = value;
		return value;
	}
	public UnknownValuePlotting getUnknownValuePlotting()
	{
		return this._unknownValuePlotting;
	}

	/**
	 * Leaves the flattener null, so each run is copied point for point.
	 */
	public PathRenderer()
	{
		this.setUnknownValuePlotting(UnknownValuePlotting.DONT_PLOT);
	}

	public PathRenderer(IFlattener flattener)
	{
		this.setFlattener(flattener);
	}

	public void render(Path path, IList__1<Point> points, double resolution)
	{
		IList__1<IList__1<Point>> segments = NaNSegmenter.segments(points, this.getUnknownValuePlotting());

		IEnumerable__1<PathFigure> paths = this.getFigures(segments, resolution);
		PathGeometry geometry = new PathGeometry();

		IEnumerator__1<PathFigure> enumerator = paths.getEnumerator();
		while (enumerator.moveNext())
		{
			PathFigure figure = enumerator.getCurrent();
			geometry.getFigures().add(figure);
		}

		path.setData(geometry);
	}

	/**
	 * Keeps the loop variables of getFigures between moveNext calls, because moveNext returns from
	 * the middle of the loop.
	 */
	class GetFiguresState
	{
		public IList__1<IList__1<Point>> segments;
		public double resolution;
		public int i;
		public IList__1<Point> segment;
		public PathFigure figure;
		public Point first;
		public PolyLineSegment seg;
	}

	private IEnumerable__1<PathFigure> getFigures(final IList__1<IList__1<Point>> segments, final double resolution)
	{
		return new EnumerableImpl__1<PathFigure>(new TypeInfo(PathFigure.class))
		{
			@Override
			public IEnumerator getEnumeratorObject()
			{
				return getEnumerator();
			}

			public IEnumerator__1<PathFigure> getEnumerator()
			{
				// A fresh state object per getEnumerator call means every enumeration starts over
				// from the first run.
				final GetFiguresState closure = new GetFiguresState();
				closure.segments = segments;
				closure.resolution = resolution;

				return new EnumeratorImpl__1<PathFigure>(new TypeInfo(PathFigure.class))
				{
					public PathFigure current;

					@Override
					public Object getCurrentObject()
					{
						return this.current;
					}

					public PathFigure getCurrent()
					{
						return this.current;
					}

					public int state = 0;

					// A hand-written state machine over the runs. State 0 starts, 1 sets i to 0, 8
					// tests i, 2 fetches the run, 3 skips runs under two points, and 4 builds a
					// figure and returns true. States 5 to 7 advance i, and 9 moves to -2, where
					// every later call returns false. Runs of 5, 1 and 3 points yield two figures.
					public boolean moveNext()
					{
						while (true)
						{
							switch (this.state)
							{
								case 1:
									closure.i = 0;
									this.state = 8;
									break;
								case 8:
									if (closure.i < closure.segments.getCount())
									{
										this.state = 2;
									}
									else
									{
										this.state = 9;
									}
									break;
								case 2:
									closure.segment = closure.segments.getItem(closure.i);
									this.state = 3;
									break;
								case 3:
									if (closure.segment.getCount() >= 2)
									{
										this.state = 4;
									}
									else
									{
										this.state = 6;
									}
									break;
								case 4:
									closure.figure = new PathFigure();
									closure.first = closure.segment.getItem(0);
									closure.figure.setStartPoint(closure.first);
									closure.seg = createPolylineSegment(closure.segment, closure.resolution);
									closure.figure.getSegments().add(closure.seg);
									this.current = closure.figure;
									this.state = 5;
									return true;
								case 5:
									this.state = 6;
									break;
								case 6:
									this.state = 7;
									break;
								case 7:
									closure.i++;
									this.state = 8;
									break;
								case -2:
									return false;
								case 9:
									this.state = -2;
									break;
								case 0:
									this.state = 1;
									break;
							}

							// States stay positive while work remains; reaching -2 ends the loop
							// with false.
							if (this.state <= 0)
								return false;
						}
					}
				};
			}
		};
	}

	private PolyLineSegment createPolylineSegment(IList__1<Point> segment, double resolution)
	{
		PolyLineSegment segm = new PolyLineSegment();

		// Both branches skip index 0 because that point is already the figure's start point, so a
		// two-point run gives a one-point polyline.
		if (this.getFlattener() == null)
		{
			for (int i = 1; i < segment.getCount(); i++)
			{
				Point p = segment.getItem(i);
				segm.getPoints().add(p);
			}
		}
		else
		{
			IList__1<Point> flattened = this.getFlattener().flatten(segment, resolution);

			for (int i = 1; i < flattened.getCount(); i++)
			{
				Point p = flattened.getItem(i);
				segm.getPoints().add(p);
			}
		}

		return segm;
	}
}
