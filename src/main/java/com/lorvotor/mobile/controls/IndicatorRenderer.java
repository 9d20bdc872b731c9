/*
 * Turns an indexed series, read through the x0 and y0 accessors, into path figures for line, area
 * and column displays. The line and area methods walk the indices once. They cut the series into
 * runs wherever the sign of the step in y changes, and send each run to the positive or negative
 * output. Each run is reduced through flatten, which defers its call to Flattener until the
 * sequence is first enumerated. Area runs also get a fill polygon closed down to a clamped
 * baseline, may be clipped by a shared Clipper, and are then turned into figures by populate.
 * Columns become one vertical line per index, drawn with geometries taken from a LineGeometry
 * pool.
 */
package com.lorvotor.mobile.controls;

class IndicatorRenderer 
{
	/**
	 * Builds one figure from the flattened points of a run. Every point, the first included,
	 * becomes a LineSegment, and the start point is then read from the first segment, so the
	 * figure opens with a zero-length segment at its start. The run must yield at least one point
	 * for that read to succeed.
	 */
	private static PathFigure output(IntList indices, Func__2<Integer, Double> x0, Func__2<Integer, Double> y0, double resolution)
	{
		final OutputClosure _closure = new OutputClosure();
		PathFigure pf = new PathFigure();
		IEnumerator__1<Point> enumerator = flatten(indices, x0, y0, resolution).getEnumerator();
		while (enumerator.moveNext())
		{
			_closure.currentPoint = enumerator.getCurrent();
			LineSegment segment = new LineSegment();
			segment.setPoint(_closure.currentPoint);
			pf.getSegments().add(segment);
		}
		pf.setStartPoint((( LineSegment )( pf.getSegments() ).inner[0] ).getPoint());
		return pf;
	}
	/**
	 * Holds the point most recently read by the loop in output.
	 */
	static class OutputClosure
	{
		public Point currentPoint;
	}
	
	/**
	 * Fills the figure collections of negativePath and positivePath, whose data must be
	 * PathGeometry, with runs of the series; threshold is the error bound handed to flatten. When
	 * trackDirection is false no split ever happens, and the whole series becomes one figure in
	 * negativePath.
	 */
	public static void rasterizeLine(int count, Func__2<Integer, Double> x0, Func__2<Integer, Double> y0, boolean trackDirection, Rect windowRect, Rect viewportRect, Path negativePath, Path positivePath, double paceStep, double threshold, Clipper clipper)
	{
		PathFigureCollection negativeFigures = (( PathGeometry )( negativePath.getData() ) ).getFigures();
		PathFigureCollection positiveFigures = (( PathGeometry )( positivePath.getData() ) ).getFigures();
		// With more than one point, the accessors and count are replaced by those of a
		// DelegateClipper built over them and clipper, and everything below reads the
		// replacements.
		if (count > 1)
		{
			DelegateClipper clipped = new DelegateClipper(x0, y0, count, clipper );
			x0 = clipped.getX();
			y0 = clipped.getY();
			count = clipped.getCount();
		}
		if (paceStep == 1)
		{
			IntList indices = new IntList();
			indices.add( 0 );
			// Direction 0 means no direction has been seen yet, and output starts in the negative
			// collection.
			int direction = 0;
			PathFigureCollection figures = negativeFigures;
			
			int i = 1;
			int prev = 0;
			while (i < count)
			{
				// Example: y values 5, 3, 4, 6 give steps -2, +1, +2. At i = 1 the one-point run
				// [0] goes to negative and the direction becomes -1. At i = 2 the run [0, 1] goes
				// to negative and the direction becomes +1. The run [1, 2, 3] ends up in positive.
				double diff = y0.invoke(i) - y0.invoke(prev);
				int newDirection = direction;
				// A NaN step, or trackDirection false, keeps the current direction; a zero step
				// also keeps it, because the split below needs a nonzero sign.
				if ( trackDirection && !Double.isNaN(diff) )
				{
					newDirection = (int)Math.signum(diff);
				}
				if ( newDirection != 0 && newDirection != direction )
				{
					figures.add( output(indices, x0, y0, threshold) );
					direction = newDirection;
					figures = ( direction == 1 ) ? positiveFigures : negativeFigures;
					indices.clear();
					// The new run restarts at prev, so consecutive figures share their joining
					// point and the line shows no gap.
					indices.add( prev );
				}
				indices.add( i );
				i++;
				prev++;
			}
			// The last open run is always written after the loop ends.
			figures.add( output(indices, x0, y0, threshold) );
		}
		else
		{
			IntList indices = new IntList();
			indices.add( 0 );
			PathFigureCollection figures = negativeFigures;
			int direction = 0;
			
			int i = 1;
			int prev = 0;
			while (i < count)
			{
				double diff = y0.invoke(i) - y0.invoke(prev);
				int newDirection = direction;
				if ( trackDirection && !Double.isNaN(diff) )
				{
					newDirection = (int)Math.signum(diff);
				}
				if ( newDirection != 0 && newDirection != direction )
				{
					// Unlike the branch above, this branch writes a run only when it holds
					// indices.
					if ( indices.getCount() > 0 )
					{
						figures.add( output(indices, x0, y0, threshold) );
					}
					direction = newDirection;
					figures = ( direction == 1 ) ? positiveFigures : negativeFigures;
					indices.clear();
					indices.add( prev );
				}
				indices.add( i );
				i++;
				prev++;
			}
			if ( indices.getCount() > 0 )
			{
				PathFigure output = output(indices, x0, y0, threshold);
				figures.add(output);
			}
		}
	}
	/**
	 * Works like rasterizeLine, but collects each run as a point list together with a fill
	 * polygon, then clips and writes four collections. Open lines go to negativePath and
	 * positivePath, and closed fills go to negativeFillPath and positiveFillPath; all four paths
	 * must hold PathGeometry data.
	 */
	public static void rasterizeArea(int count, Func__2<Integer, Double> x0, Func__2<Integer, Double> y0, 		boolean trackDirection, Rect windowRect, Rect viewportRect, Path negativePath, Path negativeFillPath, 		Path positivePath, Path positiveFillPath, double baseline, double paceStep, double threshold, Clipper clipper)
	{
		final AreaClosure _closure = new AreaClosure();
		_closure.clipper = clipper;
		List__1<List__1<Point>> negativeFigures = new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0]));
		List__1<List__1<Point>> negativeFills = new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0]));
		List__1<List__1<Point>> positiveFigures = new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0]));
		List__1<List__1<Point>> positiveFills = new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0]));
		// A single point, or none, turns off clipping by clearing the captured clipper.
		if (count <= 1)
		{
			_closure.clipper = null;
		}
		// The baseline is clamped into the viewport's vertical range; for example, baseline 100
		// with top 0 and bottom 80 gives 80.
		double fillYValue = Math.max(viewportRect._top, Math.min(viewportRect._bottom, baseline));
		if (paceStep == 1)
		{
			IntList indices = new IntList();
			indices.add( 0 );
			int direction = 0;
			List__1<List__1<Point>> fillFigures = negativeFills;
			List__1<List__1<Point>> figures = negativeFigures;
			
			int i = 1;
			int prev = 0;
			while (i < count)
			{
				double diff = y0.invoke(i) - y0.invoke(prev);
				int newDirection = direction;
				if ( trackDirection && !Double.isNaN(diff) )
				{
					newDirection = (int)Math.signum(diff);
				}
				if ( newDirection != 0 && newDirection != direction )
				{
					if ( indices.getCount() > 0 )
					{
						List__1<Point> figurePoints = new List__1<Point>(new TypeInfo(Point.class), flatten(indices, x0, y0, threshold));
						// The fill copies the run and appends two points on the baseline, below
						// its last x and then its first x, which closes it into a polygon. For
						// example, the run (10,20),(30,40) with fillYValue 80 gives
						// (10,20),(30,40),(30,80),(10,80).
						List__1<Point> fill = new List__1<Point>(new TypeInfo(Point.class), figurePoints);
						fill.add(new Point((figurePoints.inner[ figurePoints.getCount() - 1 ]).getX(), fillYValue));
						fill.add(new Point((figurePoints.inner[ 0 ]).getX(), fillYValue));
						figures.add( figurePoints );
						fillFigures.add( fill );
					}
					direction = newDirection;
					// Lines and fills switch together, so each fill stays in the collection that
					// matches its line.
					figures = ( direction == 1 ) ? positiveFigures : negativeFigures;
					fillFigures = ( direction == 1 ) ? positiveFills : negativeFills;
					indices.clear();
					indices.add( prev );
				}
				indices.add( i );
				i++;
				prev++;
			}
			// The final run and its fill are always added after the loop, and element 0 of the
			// flattened list is read, so the run must flatten to at least one point.
			List__1<Point> flattenedPoints = new List__1<Point>(new TypeInfo(Point.class), flatten(indices, x0, y0, threshold));
			List__1<Point> fill2 = new List__1<Point>(new TypeInfo(Point.class), flattenedPoints);
			fill2.add(new Point((flattenedPoints.inner[ flattenedPoints.getCount() - 1 ]).getX(), fillYValue));
			fill2.add(new Point((flattenedPoints.inner[ 0 ]).getX(), fillYValue));
			figures.add( flattenedPoints );
			fillFigures.add( fill2 );
		}
		else
		{
			IntList indices = new IntList();
			indices.add( 0 );
			int direction = 0;
			List__1<List__1<Point>> fillFigures = negativeFills;
			List__1<List__1<Point>> figures = negativeFigures;
			
			int i = 1;
			int prev = 0;
			while (i < count)
			{
				double diff = y0.invoke(i) - y0.invoke(prev);
				int newDirection = direction;
				if ( trackDirection && !Double.isNaN(diff) )
				{
					newDirection = (int)Math.signum(diff);
				}
				if ( newDirection != 0 && newDirection != direction )
				{
					if ( indices.getCount() > 0 )
					{
						List__1<Point> figurePoints = new List__1<Point>(new TypeInfo(Point.class), flatten(indices, x0, y0, threshold));
						List__1<Point> fill = new List__1<Point>(new TypeInfo(Point.class), figurePoints);
						fill.add(new Point((figurePoints.inner[ figurePoints.getCount() - 1 ]).getX(), fillYValue));
						fill.add(new Point((figurePoints.inner[ 0 ]).getX(), fillYValue));
						figures.add( figurePoints );
						fillFigures.add( fill );
					}
					direction = newDirection;
					figures = ( direction == 1 ) ? positiveFigures : negativeFigures;
					fillFigures = ( direction == 1 ) ? positiveFills : negativeFills;
					indices.clear();
					indices.add( prev );
				}
				indices.add( i );
				i++;
				prev++;
			}
			List__1<Point> flattenedPoints2 = new List__1<Point>(new TypeInfo(Point.class), flatten(indices, x0, y0, threshold));
			List__1<Point> fill3 = new List__1<Point>(new TypeInfo(Point.class), flattenedPoints2);
			fill3.add(new Point((flattenedPoints2.inner[ flattenedPoints2.getCount() - 1 ]).getX(), fillYValue));
			fill3.add(new Point((flattenedPoints2.inner[ 0 ]).getX(), fillYValue));
			figures.add( flattenedPoints2 );
			fillFigures.add( fill3 );
		}
		// Lines are clipped as open polylines and fills as closed polygons. Each list is replaced
		// by the per-run results of clipPoints, which use the one clipper in turn.
		if (_closure.clipper != null)
		{
			negativeFigures = new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0]), enumerableSelect(new TypeInfo(List__1.class, new TypeInfo[0]), new TypeInfo(List__1.class, new TypeInfo[0]), negativeFigures, new Func__2<List__1<Point>, List__1<Point>>()
    {@Override public List__1<Point> invoke(List__1<Point> points) { return clipPoints(_closure.clipper, points, false); }} ) );
			negativeFills = new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0]), enumerableSelect(new TypeInfo(List__1.class, new TypeInfo[0]), new TypeInfo(List__1.class, new TypeInfo[0]), negativeFills, new Func__2<List__1<Point>, List__1<Point>>()
    {@Override public List__1<Point> invoke(List__1<Point> points) { return clipPoints(_closure.clipper, points, true); }} ));
			positiveFigures = new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0]), enumerableSelect(new TypeInfo(List__1.class, new TypeInfo[0]), new TypeInfo(List__1.class, new TypeInfo[0]), positiveFigures , new Func__2<List__1<Point>, List__1<Point>>()
    {@Override public List__1<Point> invoke(List__1<Point> points) { return clipPoints(_closure.clipper, points, false); }}) );
			positiveFills = new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0]), enumerableSelect(new TypeInfo(List__1.class, new TypeInfo[0]), new TypeInfo(List__1.class, new TypeInfo[0]), positiveFills, new Func__2<List__1<Point>, List__1<Point>>()
    {@Override public List__1<Point> invoke(List__1<Point> points) { return clipPoints(_closure.clipper, points, true); }}));
		}
		PathFigureCollection negativeFigureCollection = (( PathGeometry ) negativePath. getData() ).getFigures();
		PathFigureCollection negativeFillCollection = (( PathGeometry ) negativeFillPath. getData() ).getFigures();
		PathFigureCollection positiveFigureCollection = (( PathGeometry ) positivePath. getData() ).getFigures();
		PathFigureCollection positiveFillCollection = (( PathGeometry ) positiveFillPath. getData() ).getFigures();
		// Runs are appended to the existing figures of each path, and populate skips any empty
		// point list.
		populate(negativeFigureCollection, negativeFigures);
		populate(negativeFillCollection, negativeFills);
		populate(positiveFigureCollection, positiveFigures);
		populate(positiveFillCollection, positiveFills);
	}
	/**
	 * Carries the clipper into the anonymous selectors, which can only read final locals.
	 */
	static class AreaClosure
	{
		public Clipper clipper;
	}
	/**
	 * Draws one vertical line per index, from the clamped baseline to the clamped y at the clamped
	 * x. LineGeometry objects are reused from pool, and each line is added to the positive or
	 * negative GeometryGroup; both paths' data must cast to GeometryGroup.
	 */
	public static void rasterizeColumns(int count, Func__2<Integer, Double> x0, Func__2<Integer, Double> y0, 		boolean reverseYDirection, Rect viewportRect, double baseline, Pool__1<LineGeometry> pool, Path positive, Path negative)
	{
		final ColumnsClosure _closure = new ColumnsClosure();
		_closure.viewportRect = viewportRect;
		GeometryGroup positiveGroup = (GeometryGroup)Caster.dynamicCast( positive.getData(), GeometryGroup.class );
		GeometryGroup negativeGroup = (GeometryGroup)Caster.dynamicCast( negative.getData(), GeometryGroup.class );
		_closure.originalY0 = y0;
		_closure.originalX0 = x0;
		// The clamp functions keep x within the viewport's left-right span and y within its
		// top-bottom span.
		_closure.clipToViewportX = new Func__2<Double, Double>(){
		@Override 		public Double invoke(Double x)
		{
			return Math.max(_closure.viewportRect._left, Math.min(_closure.viewportRect._right, x.doubleValue()));
		}};
		_closure.clipToViewportY = new Func__2<Double, Double>(){
		@Override 		public Double invoke(Double y)
		{
			return Math.max(_closure.viewportRect._top, Math.min(_closure.viewportRect._bottom, y.doubleValue()));
		}};
		Func__2<Integer, Double> clippedX0 = new Func__2<Integer, Double>()
    {@Override public Double invoke(Integer i) { return _closure.clipToViewportX.invoke(_closure.originalX0.invoke(i)); }};
		Func__2<Integer, Double> clippedY0 = new Func__2<Integer, Double>()
    {@Override public Double invoke(Integer i) { return _closure.clipToViewportY.invoke(_closure.originalY0.invoke(i)); }};
		double baselineY = _closure.clipToViewportY.invoke(baseline);
		int i = 0;

		while (i < count)
		{
			final LineGeometry geometry = pool.getItem(i);
			geometry.setStartPoint(new Point(clippedX0.invoke(i), baselineY));
			geometry.setEndPoint(new Point(clippedX0.invoke(i), clippedY0.invoke(i)));
			// A column is positive when its y is no greater than the previous one. The first
			// column instead compares the next y against its own, and a lone column is negative.
			// Example: y values 50, 40, 60 give positive, positive, negative.
			boolean isPositive = (i > 0 ? (clippedY0.invoke(i) <= clippedY0.invoke(i - 1)) : (count > 1 ? (clippedY0.invoke(i + 1) <= clippedY0.invoke(i)) : false));
			if (isPositive)
			{
				positiveGroup.getChildren().add(geometry);
			}
			else
			{
				negativeGroup.getChildren().add(geometry);
			}
			i++;
		}
		// Tells the pool how many items this pass used, after all the getItem calls.
		pool.setCount(count);
	}
	/**
	 * Shared state read by the clamp functions and the wrapped accessors.
	 */
	static class ColumnsClosure
	{
		public Rect viewportRect;

		public Func__2<Double, Double> clipToViewportX;
		public Func__2<Double, Double> clipToViewportY;
		public Func__2<Integer, Double> originalX0;
		public Func__2<Integer, Double> originalY0;
	}
	/**
	 * Returns a lazy sequence: nothing is computed until enumeration starts. Each getEnumerator
	 * call builds a fresh closure and reruns Flattener.flatten over the run's indices, from
	 * position 0 to the last, with maxError as the tolerance. Each value Flattener returns is used
	 * as an index into x0 and y0 to produce a point.
	 */
	private static IEnumerable__1<Point> flatten(final IntList segments, final Func__2<Integer, Double> x0, final Func__2<Integer, Double> y0, final double maxError)
	{
		return new EnumerableImpl__1<Point>( new TypeInfo(Point.class) ){
		@Override
		public IEnumerator getEnumeratorObject() { return getEnumerator(); }
		@Override
		public IEnumerator__1<Point> getEnumerator(){
		
		final FlattenClosure _closure = new FlattenClosure();
		_closure.segments = segments;
		_closure.x0 = x0;
		_closure.y0 = y0;
		_closure.maxError = maxError;
		return new EnumeratorImpl__1<Point>( new TypeInfo(Point.class) ){
	public int state = 0;
	public Point current; 
	@Override
	public Object getCurrentObject() { return getCurrent(); }
	@Override
	public Point getCurrent() { return current; }
	@Override
	public boolean moveNext() 
	{
		// Hand-written iterator. State 0 runs the flattening, 1 resets j, 5 tests j against the
		// result size, 2 yields the point for entry j, 4 advances j, and 6 ends. The loop repeats
		// while state is positive and returns false once state reaches -2, so any later call also
		// returns false.
		do
		{
			switch (state)
			{
				case 1:
				{
					_closure.j = 0;
					
					state = 5;
					break;
				}
				case 2:
				{
					_closure.k = _closure.flattenedIndices.getItem ( _closure.j ).intValue();
					this.current = new Point(_closure.x0.invoke(_closure.k), _closure.y0.invoke(_closure.k));
					
					state = 3;
					return true;
				}
				case 3:
				{
					
					state = 4;
					break;
				}
				case 4:
				{
					_closure.j++;
					
					state = 5;
					break;
				}
				case 5:
				{
					if (_closure.j < _closure.flattenedIndices.getCount())
						state = 2;
					else
						state = 6;
					break;
				}
				case 6:
				{
					state = -2;

					break;
				}
				case 0:
				{
					// Flattener receives a new empty list, the run's indices, and a range that
					// covers all of them.
					_closure.flattenedIndices = Flattener.flatten
						(ListCaster.toIListInt( new IntList()), ListCaster.toIListInt( _closure.segments), _closure.x0, _closure.y0, 0, _closure.segments.getCount() - 1, _closure.maxError);
					
					state = 1;
					break;
				}
			}
		}
		while (state > 0);
	return false;
	}
};}};
	}
	/**
	 * Iterator state kept across moveNext calls: the flattened result, the position j in it, and
	 * the index k last read.
	 */
	static class FlattenClosure
	{
		public IList__1<Integer> flattenedIndices;
		public int j;
		public int k;
		public double maxError;

		public IntList segments;
		public Func__2<Integer, Double> x0;
		public Func__2<Integer, Double> y0;
	}
	/**
	 * Turns each nonempty point list into a figure and appends it to pfc. The figure starts at the
	 * list's first point and has a LineSegment for every point, the first included.
	 */
	private static void populate(PathFigureCollection pfc, List__1<List__1<Point>> figurePoints)
	{
		PopulateClosure _closure = new PopulateClosure();
		IEnumerator__1<List__1<Point>> enumerator = figurePoints.getEnumerator();
		while (enumerator.moveNext())
		{
			_closure.figurePoints = enumerator.getCurrent();
			if ( _closure.figurePoints.getCount() == 0 )
			{
				continue;
			}
			PathFigure pf = new PathFigure();
			pf.setStartPoint(_closure.figurePoints.inner[0]);
			IEnumerator__1<Point> pointEnumerator = _closure.figurePoints.getEnumerator();
			while (pointEnumerator.moveNext())
			{
				_closure.segmentPoint = pointEnumerator.getCurrent();
				LineSegment l = new LineSegment();
				l.setPoint(_closure.segmentPoint);
				pf.getSegments().add(l);
			}
			pfc.add(pf);
		}
	}
	static class PopulateClosure
	{
		public List__1<Point> figurePoints;
		public Point segmentPoint;
	}
	/**
	 * Runs points through clipper into a fresh list and returns that list. The target and isClosed
	 * are set only for this call: afterwards the target is cleared and the old isClosed restored,
	 * because the same clipper is used again for the other collections.
	 */
	private static List__1<Point> clipPoints(Clipper clipper, List__1<Point> points, boolean isClosed)
	{
		boolean oldIsClosed = clipper.getIsClosed();
		clipper.setIsClosed(isClosed);
		final List__1<Point> newPoints = new List__1<Point>( new TypeInfo(Point.class));
		clipper.setTarget(newPoints);
		clipper.bulkAdd(points, false);
		clipper.setTarget(null);
		clipper.setIsClosed(oldIsClosed);
		return newPoints;
	}

/**
 * A lazy projection: enumerating it walks source and yields selector applied to each item, with a
 * new closure for each enumerator.
 */
private static <TSource, TResult> IEnumerable__1<TResult> enumerableSelect(final TypeInfo ci, final TypeInfo cr, final IEnumerable__1<TSource> source, final Func__2<TSource, TResult> selector)
{return new EnumerableImpl__1<TResult>(cr) {
	@Override
	public IEnumerator getEnumeratorObject() { return getEnumerator(); }
	@Override
	public IEnumerator__1<TResult> getEnumerator() 
{
	final SelectClosure< TSource , TResult > _closure = new SelectClosure< TSource , TResult > ();
	_closure.source = source ;
	_closure.selector = selector;
	return new EnumeratorImpl__1< TResult >(cr){
	public int state = 0;
	public TResult current; 
	@Override
	public Object getCurrentObject() { return getCurrent(); }
	@Override
	public TResult getCurrent() { return current; }
	@Override
	public boolean moveNext() 
	{
		do
		{
			// State 0 moves to 1, which opens the source enumerator; 4 advances it, 2 yields the
			// selected value, and 5 ends. As in flatten, a finished enumerator keeps returning
			// false.
			switch (state)
			{
				case 1:
				{
					_closure.en = _closure.source.getEnumerator();
				
					state = 4;
					break;
				}
				case 2:
				{
					_closure.item = _closure.en.getCurrent();
					this.current = _closure.selector.invoke(_closure.item);
					
					state = 3;
					return true;
				}
				case 3:
				{
					
					state = 4;
					break;
				}
				case 4:
				{
					if (_closure.en.moveNext())
						state = 2;
					else
						state = 5;
					break;
				}
				case 5:
				{
					state = -2;

					break;
				}
				case 0:
				{
					
					state = 1;
					break;
				}
			}
		}
		while (state > 0);
	return false;
	}
};
	}};}
/**
 * Per-enumeration state: the source enumerator, the current item, and the captured source and
 * selector.
 */
static class SelectClosure<TSource, TResult> { IEnumerator__1<TSource> en;
TSource item;
IEnumerable__1<TSource> source;
Func__2<TSource, TResult> selector; }
}
