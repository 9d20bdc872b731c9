/*
 * Holds one animation frame of point data: owned points keyed by an owner item (cached points,
 * markers, horizontal and vertical error bars), plain point lists, and error-bar size tables, and
 * blends two such frames into this one. interpolate(p, start, end) runs each owned-point
 * dictionary through a DictInterpolator built in the constructor, whose callbacks route each pair
 * of points to interpolatePoint. After that blend, interpolate adds markers for unmarked points
 * whose column values changed, copies error-bar sizes from the ending frame, and calls the
 * interpolateOverride hook last. interpolatePoint fills in a missing endpoint by looking up the
 * owner item in the other frame's cached points, and reports failure as NaN coordinates, which the
 * interpolator's validity callback rejects.
 */
package com.lorvotor.mobile.controls;

class ScatterFrameBase__1<T> extends Frame implements IHasTypeParameters 
{
	/**
	 * Owned points keyed by owner item; addPointsThatSweepThroughTheView walks the starting
	 * frame's copy, and interpolatePoint looks up missing endpoints here.
	 */
	private Dictionary__2<Object, OwnedPoint> _cachedPoints;
	
    
	/**
	 * Fallback for the starting value when a point exists only in the ending frame and the
	 * starting frame's cache has no entry for its owner.
	 */
	private Func__4<OwnedPoint, ScatterFrameBase__1<T>, ScatterFrameBase__1<T>, OwnedPoint> _getNewMinValue;
	
    
	/**
	 * Never blended: interpolate replaces this reference with the ending frame's dictionary, so
	 * both frames then share one instance.
	 */
	private Dictionary__2<Object, double[]> _horizontalErrorBarWidths;
	
    
	private Dictionary__2<Object, OwnedPoint> _horizontalErrorBars;
	
    
	private Dictionary__2<Object, OwnedPoint> _markers;
	
    
	/**
	 * Shared by cached points, markers and both error-bar dictionaries, so all four blend with the
	 * same rules.
	 */
	private DictInterpolator__3<Object, OwnedPoint, ScatterFrameBase__1<T>> _ownedPointDictInterpolator;
	
    
	private List__1<Point> _points;
	
    
	private List__1<Point> _trendLine;
	
    
	private Dictionary__2<Object, double[]> _verticalErrorBarHeights;
	
    
	private Dictionary__2<Object, OwnedPoint> _verticalErrorBars;
	
	protected TypeInfo typeInfo;
	
	@Override
	public TypeInfo getTypeInfo() {
		// Builds a new TypeInfo on each call, with the constructor's typeInfo as its single type
		// parameter.
		TypeInfo info = new TypeInfo(ScatterFrameBase__1.class);
		info.typeParameters = new TypeInfo[] { typeInfo };
		return info;
	}
	
	public ScatterFrameBase__1(TypeInfo typeInfo)
	{
		this.typeInfo = typeInfo;
		Class doubleArrType = double[].class;
		
		// Every collection starts empty, so a new frame can serve as a target or endpoint of
		// interpolate without null checks.
		this.setPoints( new List__1<Point>( new TypeInfo(Point.class) ) );
		this.setCachedPoints( new Dictionary__2<Object, OwnedPoint>(
			new TypeInfo(Object.class), new TypeInfo(OwnedPoint.class)) );
		this.setMarkers( new Dictionary__2<Object, OwnedPoint>(
			new TypeInfo(Object.class), new TypeInfo(OwnedPoint.class)) );
		this.setTrendLine(new List__1<Point>( new TypeInfo(Point.class) ));
		this.setHorizontalErrorBars( new Dictionary__2<Object, OwnedPoint>(
			new TypeInfo(Object.class), new TypeInfo(OwnedPoint.class)) );
		this.setVerticalErrorBars( new Dictionary__2<Object, OwnedPoint>(
			new TypeInfo(Object.class), new TypeInfo(OwnedPoint.class)) );
		this.setHorizontalErrorBarWidths( new Dictionary__2<Object, double[]>(
			new TypeInfo(Object.class), new TypeInfo(doubleArrType)) );
		this.setVerticalErrorBarHeights( new Dictionary__2<Object, double[]>(
			new TypeInfo(Object.class), new TypeInfo(doubleArrType)) );
		// Default fallback returns the ending point itself, so the point shows at its final
		// position for every p: with end (10, 20) and p = 0.3, 0.7*10 + 0.3*10 = 10, giving (10,
		// 20).
		this.setGetNewMinValue(new Func__4<OwnedPoint, ScatterFrameBase__1<T>, ScatterFrameBase__1<T>, OwnedPoint>() {

			@Override
			public OwnedPoint invoke(OwnedPoint newOwnedPoint,
									 ScatterFrameBase__1<T> minFrame,
									 ScatterFrameBase__1<T> maxFrame)
            {
                return newOwnedPoint;
			}});
		// Callbacks in order: the per-point blend, the key extractor (owner item), the validity
		// test and the factory for new points.
		this.setOwnedPointDictInterpolator(new DictInterpolator__3<Object, OwnedPoint, ScatterFrameBase__1<T>>( 
			new TypeInfo(Object.class), 
			new TypeInfo(OwnedPoint.class),
			new TypeInfo(ScatterFrameBase__1.class, new TypeInfo[0]),
			new Action__6<OwnedPoint, Float, OwnedPoint, OwnedPoint, ScatterFrameBase__1<T>, ScatterFrameBase__1<T>>(this, "Lorvotor.Controls.Charts.ScatterFrameBase.InterpolatePoint") {

				@Override
				public void invoke(OwnedPoint newPoint, Float p, OwnedPoint fromPoint, OwnedPoint toPoint,
							  ScatterFrameBase__1<T> fromFrame, ScatterFrameBase__1<T> toFrame) {
					ScatterFrameBase__1.this.interpolatePoint(newPoint, p, fromPoint, toPoint, fromFrame, toFrame);
				}
			},
			new Func__2<OwnedPoint, Object>( ) {

				@Override
				public Object invoke(OwnedPoint cp) {
					return cp.getOwnerItem();
				}
			},
			new Func__2<OwnedPoint, Boolean>() {

				@Override
				public Boolean invoke(OwnedPoint interpolatedPoint) {
					// interpolatePoint signals failure only by NaN coordinates, so this test is
					// how a failed blend is told apart from a usable one.
					return !Double.isNaN(interpolatedPoint.getPoint().getX()) && !Double.isNaN(interpolatedPoint.getPoint().getY());
				}
			},
			new Func__1<OwnedPoint>() {
				
				@Override
				public OwnedPoint invoke() {
					return new OwnedPoint();
				}
			}));
	}
	
	public DictInterpolator__3<Object, OwnedPoint, ScatterFrameBase__1<T>> setOwnedPointDictInterpolator(DictInterpolator__3<Object, OwnedPoint, ScatterFrameBase__1<T>> value)
	{
		this._ownedPointDictInterpolator = value;
		return value;
	}
	
	public DictInterpolator__3<Object, OwnedPoint, ScatterFrameBase__1<T>> getOwnedPointDictInterpolator()
	{
		return _ownedPointDictInterpolator;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void interpolate(float p, Frame startingFrame, Frame endingFrame)
	{
		// A null frame casts to null and skips the whole blend; a frame of another type throws
		// ClassCastException here.
		ScatterFrameBase__1 sf = (ScatterFrameBase__1)startingFrame;
		ScatterFrameBase__1 ef = (ScatterFrameBase__1)endingFrame;
		
		if (sf != null && ef != null)
		{
			this.getOwnedPointDictInterpolator().interpolate(this.getCachedPoints(), p, sf.getCachedPoints(), ef.getCachedPoints(), sf, ef);
			this.interpolate(this.getPoints(), p, sf.getPoints(), ef.getPoints());
			this.getOwnedPointDictInterpolator().interpolate(this.getMarkers(), p, sf.getMarkers(), ef.getMarkers(), sf, ef);
			this.getOwnedPointDictInterpolator().interpolate(this.getHorizontalErrorBars(), p, sf.getHorizontalErrorBars(), ef.getHorizontalErrorBars(), sf, ef);
			this.getOwnedPointDictInterpolator().interpolate(this.getVerticalErrorBars(), p, sf.getVerticalErrorBars(), ef.getVerticalErrorBars(), sf, ef);
			
			// Must run after markers are blended: it adds only owners not yet in markers, which
			// keeps markers.add from meeting a duplicate key.
			this.addPointsThatSweepThroughTheView(this.getMarkers(), p, sf, ef);
			
			this.interpolate(this.getTrendLine(), p, sf.getTrendLine(), ef.getTrendLine());
			// Error-bar sizes are not blended; this frame takes the ending frame's dictionaries as
			// they are, so sizes switch at once rather than animate.
			this.setHorizontalErrorBarWidths(ef.getHorizontalErrorBarWidths());
			this.setVerticalErrorBarHeights(ef.getVerticalErrorBarHeights());
			
			// Called last so a subclass sees every base collection already blended.
			this.interpolateOverride(p, sf, ef);
		}
	}

	/**
	 * Mutable holder that lets the anonymous lookup objects write their results back to the
	 * enclosing loop.
	 */
	class AddPointsClosure<T>
	{
		public OwnedPoint changedPoint;
		public ScatterFrameBase__1<T> maxFrame;
		public OwnedPoint maxPoint;
	}

	/**
	 * For each starting-frame cached point whose owner has no marker, finds the same owner in the
	 * ending frame's cache and, if its column values differ, adds an interpolated marker so that
	 * point still moves.
	 */
	private void addPointsThatSweepThroughTheView(Dictionary__2<Object, OwnedPoint> markers, float p, ScatterFrameBase__1<T> startingPointFrame, ScatterFrameBase__1<T> endingPointFrame)
    {
		AddPointsClosure closure = new AddPointsClosure<T>();
	    closure.maxFrame = endingPointFrame;

        for (IEnumerator__1<OwnedPoint> x = startingPointFrame.getCachedPoints().getValues().getEnumerator(); x.moveNext();)
        {
            closure.changedPoint = x.getCurrent();
            // Skipping owners that already have a marker avoids adding a second entry under the
            // same key.
            if (markers.containsKey(closure.changedPoint.getOwnerItem()))
            {
                continue;
            }
            // I actually *want* to modify the locals in the closure so they are visible outside.
			closure.maxPoint = null;
            // ByRefParam stands in for tryGetValue's output argument; the found value is copied
            // into closure.maxPoint before the result is returned.
            if(false == new Object() {public boolean invoke(){
				ByRefParam<OwnedPoint> param = new ByRefParam<>(closure.maxPoint);
				boolean found = closure.maxFrame.getCachedPoints().tryGetValue(closure.changedPoint.getOwnerItem(), param);
				closure.maxPoint = param.value;
				return found;
			}}.invoke())
            {
                // the point disappeared during changes. Ignore this.
                continue;
            }
            // Exact comparison: start column (2, 5) and end (2, 6) differ in Y, so a marker is
            // added; identical values add nothing.
            if (closure.maxPoint.getColumnValues().getX() != closure.changedPoint.getColumnValues().getX() || closure.maxPoint.getColumnValues().getY() != closure.changedPoint.getColumnValues().getY())
            {
                // the column values changed, so add the interpolated point
                OwnedPoint newOwnedPoint = new OwnedPoint();
                this.interpolatePoint(newOwnedPoint, p, closure.changedPoint, closure.maxPoint, startingPointFrame, closure.maxFrame);
                // NaN means interpolatePoint could not resolve an endpoint, so no marker is added
                // for it.
                if (!Double.isNaN(newOwnedPoint.getPoint().getX()) && !Double.isNaN(newOwnedPoint.getPoint().getY()))
                {
                    markers.add(newOwnedPoint.getOwnerItem(), newOwnedPoint);
                }
            }
        }
    }

	public Func__4<OwnedPoint, ScatterFrameBase__1<T>, ScatterFrameBase__1<T>, OwnedPoint> setGetNewMinValue(Func__4<OwnedPoint, ScatterFrameBase__1<T>, ScatterFrameBase__1<T>, OwnedPoint> value)
	{
		this._getNewMinValue = value;
		return value;
	}
	
	public Func__4<OwnedPoint, ScatterFrameBase__1<T>, ScatterFrameBase__1<T>, OwnedPoint> getGetNewMinValue()
	{
		return _getNewMinValue;
	}

	/**
	 * Column values are copied, not blended: the starting point's values win, the ending point's
	 * are used only when the start is null, and with both null the existing values stay.
	 */
	protected void interpolateColumnValues(OwnedPoint newOwnedPoint, float p, OwnedPoint fromOwnedPoint, OwnedPoint toOwnedPoint)
	{
		if (fromOwnedPoint != null)
		{
			// A new Point is built so the copy does not share the source's Point object.
			newOwnedPoint.setColumnValues(new Point(fromOwnedPoint.getColumnValues().getX(), fromOwnedPoint.getColumnValues().getY()));
		}
		else if (toOwnedPoint != null) 
		{
			newOwnedPoint.setColumnValues(new Point(toOwnedPoint.getColumnValues().getX(), toOwnedPoint.getColumnValues().getY()));
		}
	}
	class InterpolatePointClosure<T>
	{
		public OwnedPoint minPoint;
		public OwnedPoint maxPoint;
		public ScatterFrameBase__1<T> minFrame;
		public ScatterFrameBase__1<T> maxFrame;
		
		public OwnedPoint minValue;
		public OwnedPoint maxValue;
		
		public InterpolatePointClosure() { }
	}

	/**
	 * Resolves both endpoints before blending: a null start is looked up by the end's owner in
	 * minFrame's cache, falling back to getNewMinValue; a null end is looked up by the start's
	 * owner in maxFrame's cache with no fallback, so a miss yields NaN.
	 */
	private void interpolatePoint(OwnedPoint newOwnedPoint, float p, OwnedPoint minPoint, OwnedPoint maxPoint, ScatterFrameBase__1<T> minFrame, ScatterFrameBase__1<T> maxFrame)
	{
		OwnedPoint minValue;
		OwnedPoint maxValue;

		InterpolatePointClosure closure = new InterpolatePointClosure<T>();
		closure.minPoint = minPoint;
		closure.maxPoint = maxPoint;
		closure.minFrame = minFrame;
		closure.maxFrame = maxFrame;

		if (closure.minPoint == null)
		{
			if (closure.maxPoint == null)
			{
				// something went wrong, can't interpolate on null points
				newOwnedPoint.setPoint(new Point(Double.NaN, Double.NaN));
				return;
			}

			closure.minValue = null;
			if (new Object() { public boolean invoke() {
				ByRefParam<OwnedPoint> param = new ByRefParam<>(closure.minValue);
				boolean found = closure.minFrame.getCachedPoints().tryGetValue(closure.maxPoint.getOwnerItem(), param);
				closure.minValue = param.value;
				return found;
			}}.invoke()) 
			{
				minValue = closure.minValue;
			}
			else
			{
                // need to invent something
				minValue = this.getGetNewMinValue().invoke(closure.maxPoint, closure.minFrame, closure.maxFrame);
            }
		}
		else
		{
			minValue = closure.minPoint;
			// The owner is set only when still null, so a reused instance keeps the key it already
			// has.
			if (newOwnedPoint.getOwnerItem() == null) {
				newOwnedPoint.setOwnerItem(closure.minPoint.getOwnerItem()); //We are reusing the same instance, so this should already be set.
			}
		}

		if (closure.maxPoint == null)
		{
			if (closure.minPoint == null)
			{
				// something went wrong, can't interpolate on null points
				newOwnedPoint.setPoint(new Point(Double.NaN, Double.NaN));
				return;
			}
			closure.maxValue = null;
			// Unlike the start side, a missing end is not invented; the point is marked NaN and
			// left for the validity test to reject.
			if (false == new Object() { public boolean invoke() 
				{
						ByRefParam<OwnedPoint> param = new ByRefParam<>(closure.maxValue);
						boolean found = closure.maxFrame.getCachedPoints().tryGetValue(closure.minPoint.getOwnerItem(), param);
						closure.maxValue = param.value;
						return found;
			}}.invoke()) 
			{
				newOwnedPoint.setPoint(new Point(Double.NaN, Double.NaN));
				return;
			}

			maxValue = closure.maxValue;
		}
		else
		{
			maxValue = closure.maxPoint;
			if (newOwnedPoint.getOwnerItem() == null)
				newOwnedPoint.setOwnerItem(closure.maxPoint.getOwnerItem()); //We are reusing the same instance, so this should already be set.
		}

		// Column values are set before the position blend, from the resolved endpoints rather than
		// the raw arguments.
		this.interpolateColumnValues(newOwnedPoint, p, minValue, maxValue);

		// poll the min value once; if it has NaN coordinates, interpolate from the max value instead
		OwnedPoint firstValueToPoll = minValue;
		// Blending maxValue with itself yields maxValue for any p: start (NaN, 4) and end (8, 6)
		// give (8, 6) instead of a NaN position.
		if (Double.isNaN(firstValueToPoll.getPoint().getX()) || Double.isNaN(firstValueToPoll.getPoint().getY()))
		{
			firstValueToPoll = maxValue;
		}
		this.interpolatePointOverride(newOwnedPoint, p, firstValueToPoll, maxValue);
		
	}

	/**
	 * Linear blend where p = 0 gives the first point and p = 1 the second; p = 0.25 between (0, 0)
	 * and (8, 4) gives (2, 1). Subclasses may override to blend differently.
	 */
	protected void interpolatePointOverride(OwnedPoint newOwnedPoint, double p, OwnedPoint minPoint, OwnedPoint maxPoint)
	{
		double p1 = 1 - p;
        newOwnedPoint.setPoint(new Point((p1 * minPoint.getPoint().getX()) + (p * maxPoint.getPoint().getX()), (p1 * minPoint.getPoint().getY()) + (p * maxPoint.getPoint().getY())));
    }
	
	private Dictionary__2<Object, OwnedPoint> setMarkers(Dictionary__2<Object, OwnedPoint> value)
	{
		this._markers = value;
		return value;
	}
	
	public Dictionary__2<Object, OwnedPoint> getMarkers()
	{
		return _markers;
	}
	
	public Dictionary__2<Object, OwnedPoint> setCachedPoints(Dictionary__2<Object, OwnedPoint> value)
	{
		this._cachedPoints = value;
		return value;
	}
	
	/**
	 * Returns the field itself, so callers fill this frame's cache by adding to the returned
	 * dictionary.
	 */
	public Dictionary__2<Object, OwnedPoint> getCachedPoints()
	{
		return _cachedPoints;
	}
	
	private List__1<Point> setPoints(List__1<Point> value)
	{
		this._points = value;
		return value;
	}
	
	public List__1<Point> getPoints()
	{
		return _points;
	}
	
	private List__1<Point> setTrendLine(List__1<Point> value)
	{
		this._trendLine = value;
		return value;
	}
	
	public List__1<Point> getTrendLine()
	{
		return _trendLine;
	}
	
	private Dictionary__2<Object, OwnedPoint> setHorizontalErrorBars(Dictionary__2<Object, OwnedPoint> value)
	{
		this._horizontalErrorBars = value;
		return value;
	}
	
	public Dictionary__2<Object, OwnedPoint> getHorizontalErrorBars()
	{
		return _horizontalErrorBars;
	}
	
	private Dictionary__2<Object, OwnedPoint> setVerticalErrorBars(Dictionary__2<Object, OwnedPoint> value)
	{
		this._verticalErrorBars = value;
		return value;
	}
	
	public Dictionary__2<Object, OwnedPoint> getVerticalErrorBars()
	{
		return _verticalErrorBars;
	}
	
	private Dictionary__2<Object, double[]> setHorizontalErrorBarWidths(Dictionary__2<Object, double[]> value)
	{
		this._horizontalErrorBarWidths = value;
		return value;
	}
	
	public Dictionary__2<Object, double[]> getHorizontalErrorBarWidths()
	{
		return _horizontalErrorBarWidths;
	}
	
	private Dictionary__2<Object, double[]> setVerticalErrorBarHeights(Dictionary__2<Object, double[]> value)
	{
		this._verticalErrorBarHeights = value;
		return value;
	}
	
	public Dictionary__2<Object, double[]> getVerticalErrorBarHeights()
	{
		return _verticalErrorBarHeights;
	}
	
	/**
	 * Empty hook, reached only when both frames passed to interpolate are non-null and all base
	 * collections are done.
	 */
	protected void interpolateOverride(float p,  Frame startingFrame, Frame endingFrame)
	{
		
	}
}
