/*
 * Draws scatter data as a connected line. prepareFrame converts the X and Y columns to view
 * positions. When there are more items than the marker limit, it thins them by resolution into the
 * frame's clipped point list. Otherwise it records one OwnedPoint per item in the frame's line
 * points. renderFrame clears the view and hands the frame to prepLinePoints with a clipper on the
 * thickness-inflated viewport. It then applies style overrides, and polylineSegments builds the
 * geometry by splitting at NaN coordinates and flattening each run in chunks. All three animation
 * frames share one minimum-value callback.
 */
package com.lorvotor.mobile.controls;

class ScatterLineSeries extends ScatterBase {

	/*
	 * Maximum number of points passed to the flattener in a single call.
	 */
	private static final int FLATTENER_CHUNKING = 512;

	public ScatterLineSeries() {
		setDefaultStyleKey(ScatterLineSeries.class);
		// All three frames must exist before the callback below is attached to them.
		this.previousFrame = new ScatterFrame();
		this.transitionFrame = new ScatterFrame();
		this.currentFrame = new ScatterFrame();

		// One instance backs the callback that all three frames share, so its fields are
		// overwritten on every call and mean something only during that call.
		final class InitClosure
		{
			public ScatterFrameBase__1<ScatterFrame> minFrame;
			public int index;
			public Object prev;
			public OwnedPoint prevPoint;
		}
		final InitClosure closure = new InitClosure();
		
		// uses the cached point of the previous item as the new minimum value, if there is one
		Func__4<OwnedPoint, ScatterFrameBase__1<ScatterFrame>, ScatterFrameBase__1<ScatterFrame>, OwnedPoint> getNewMinValue = 
			new Func__4<OwnedPoint, ScatterFrameBase__1<ScatterFrame>, ScatterFrameBase__1<ScatterFrame>, OwnedPoint>()
		{
			// Returns the cached point of the item just before the owner of defaultValue, looked
			// up in minFrame. defaultValue comes back unchanged when its owner is not in the items
			// source, is the first item (index 0), or the previous item has no cached point.
			public OwnedPoint invoke(OwnedPoint defaultValue, ScatterFrameBase__1<ScatterFrame> minFrame, ScatterFrameBase__1<ScatterFrame> newFrame)
			{
	 	 	 	closure.minFrame = minFrame;
	 	 	 	OwnedPoint newMinValue = defaultValue;
	 	 	 	
	 	 	 	closure.index = getFastItemsSource().indexOf(newMinValue.getOwnerItem());
	 	 	 	if (closure.index != -1)
	 	 	 	{
	 	 	 	 	if (closure.index == 0)
	 	 	 	 	{
	 	 	 	 	 	return defaultValue;
	 	 	 	 	}
	 	 	 	 	closure.prev = getFastItemsSource().getItem(closure.index - 1);
	 	 	 	 	closure.prevPoint = null;
	 	 	 	 	// tryGetValue reports the found point through the by-ref wrapper, so it is
	 	 	 	 	// read back from prevPointParam.value after the call.
	 	 	 	 	ByRefParam<OwnedPoint> prevPointParam = new ByRefParam<>(closure.prevPoint);
	 	 	 	 	boolean found = closure.minFrame.getCachedPoints().tryGetValue(closure.prev, prevPointParam);
	 	 	 	 	closure.prevPoint = prevPointParam.value;
	 	 	 	 	if (!found)
					{ 
	 	 	 	 	 	return defaultValue;
	 	 	 	 	}
					newMinValue = closure.prevPoint;
	 	 	 	}

	 	 	 	return newMinValue;
			}
		};
		
		this.previousFrame.setGetNewMinValue(getNewMinValue); 
		this.transitionFrame.setGetNewMinValue(getNewMinValue);
		this.currentFrame.setGetNewMinValue(getNewMinValue);
	}

	/**
	 * Creates a view for this series.
	 */
	protected SeriesView createView()
	{
		return new ScatterLineSeriesView(this);
	}

	protected double resolveActualResolution()
	{
		// A NaN Resolution means none was set, and then the scatter-line default is used instead
		// of the base resolution.
		if(!Double.isNaN(getResolution()))
		{
			return super.resolveActualResolution();
		}
	
		return Defaults.scatterLineSeries_Resolution;
	}

	/**
	 * Tests whether a point in view coordinates is over the series.
	 */
	public boolean testHit(Point point, boolean precise)
	{
		// markers have higher precedence in matching selections
		boolean hitMarker = this.testMarkersOver(point, precise);
		if (hitMarker)
		{
			return true;
		}

		// The stroke is tested only when no marker was hit.
		boolean hitStroke = this.testScatterStrokeOver(point, precise);
		if (hitStroke)
		{
			return true;
		}

		return false;
	}
	
	private boolean testScatterStrokeOver(Point point, boolean precise)
	{
		ScatterLineSeriesView slsv = (ScatterLineSeriesView)this.getView();
		// Tests against the geometry that polylineSegments last placed in the view's polyline; the
		// casts assume a ScatterLineSeriesView holding a PathGeometry.
		return this.testNearStroke(point, precise, (PathGeometry)slsv.polyline.getData());
	}

	/**
	 * Prepares data needed for rendering the series.
	 */
	public void prepareFrame(ScatterFrame frame, ScatterBaseView target)
	{
		final class PrepareFrameClosure
		{
			public ScatterFrame frame;
			public Rect windowRect;
			public Rect viewportRect;
			public Rect effectiveViewportRect;
			public double top;
			public double bottom;
			public double left;
			public double right;
		}
		final PrepareFrameClosure closure = new PrepareFrameClosure();
		closure.frame = frame;
		// Both collections are emptied after the base preparation; in the unfiltered branch the
		// point list stays empty and only line points are filled.
		super.prepareFrame(closure.frame, target);
		closure.frame.getPoints().clear();
		closure.frame.getLinePoints().clear();
		closure.windowRect = target.getWindowRect();
		closure.viewportRect = target.getViewport();
		closure.effectiveViewportRect = this.getEffectiveViewport(target);

		double res = this.getActualResolution();
		// Squaring once lets the filter compare squared distances without a square root.
		double resSquared = res * res;

		// which is smaller, x or y?
		int numItems = 0;
		// numItems is the shorter column's length, so for 10 X values and 8 Y values only 8 items
		// are processed.
		if (this.getXColumn() != null)
		{
			numItems = this.getXColumn().getCount();
		}
		if (this.getYColumn() != null)
		{
			numItems = Math.min(this.getYColumn().getCount(), numItems);
		}

		ScalerParams xScaleParams = new ScalerParams(closure.windowRect, closure.viewportRect, this.getAxisInfoCache().getXAxisIsInverted(), closure.effectiveViewportRect);
		ScalerParams yScaleParams = new ScalerParams(closure.windowRect, closure.viewportRect, this.getAxisInfoCache().getYAxisIsInverted(), closure.effectiveViewportRect);
		yScaleParams.setReferenceValue(this.getReferenceValue());

		double[] scaledXValues;
		{
			// Each column is copied into an array that the axis call below receives as a list, and
			// the loop then reads these arrays as view positions.
			double[] innerArr0 = new double[this.getXColumn().getCount()];
			for (int i = 0; i < this.getXColumn().getCount(); i++)
			{
				innerArr0[i] = this.getXColumn().getItem(i);
			}
			scaledXValues = innerArr0;
		}

		double[] scaledYValues;
		{
			double[] innerArr0 = new double[this.getYColumn().getCount()];
			for (int i = 0; i < this.getYColumn().getCount(); i++)
			{
				innerArr0[i] = this.getYColumn().getItem(i);
			}
			scaledYValues = innerArr0;
		}

		this.getXAxis().getScaledValueList(ArrayCaster.toIListDouble(scaledXValues), 0, scaledXValues.length, xScaleParams);
		this.getYAxis().getScaledValueList(ArrayCaster.toIListDouble(scaledYValues), 0, scaledYValues.length, yScaleParams);

		// create closest point on viewport approximations for segments that exceed the viewport boundary.
		closure.top = closure.viewportRect._top - 10;
		closure.bottom = closure.viewportRect._bottom + 10;
		closure.left = closure.viewportRect._left - 10;
		closure.right = closure.viewportRect._right + 10;

		// The clip box is the viewport widened by 10 on every side, and its output goes straight
		// into the frame's point list.
		Clipper clipper = new Clipper(closure.left, closure.bottom, closure.right, closure.top, false);
		clipper.setTarget(closure.frame.getPoints());

		int j;
		for (int i = 0; i < numItems; i = j)
		{
			j = i + 1;
			// Resolution filtering applies only when there are more items than the marker limit;
			// otherwise every item keeps its own point.
			if (numItems > this.getMaximumMarkers())
			{
				// apply resolution-based filtering.
				for (; j < numItems; j++)
				{
					// j advances until a point lies at least the resolution away from point i. For
					// resolution 2 and X positions 0, 0.5, 1, 3 at equal Y, j stops at 3, items 0
					// to 2 collapse to a centroid at X 0.5, and the outer loop resumes at 3.
					double dx = scaledXValues[j] - scaledXValues[i];
					double dy = scaledYValues[j] - scaledYValues[i];
					boolean shouldStop = (dx * dx + dy * dy >= resSquared);
					if (shouldStop)
					{
						break;
					}
				}

				// add a point that is the average of all the removed points, if resolution is used.
				Point p = this.centroid(scaledXValues, scaledYValues, i, j - 1);
				clipper.add(p);
			}
			// no resolution
			else
			{
				// Points are keyed by their item object, so when the same item object appears
				// twice only its first point is kept.
				Point p = new Point(scaledXValues[i], scaledYValues[i]);
				OwnedPoint ownedPoint = new OwnedPoint();
				ownedPoint.setPoint(p);
				ownedPoint.setOwnerItem(this.getFastItemsSource().getItem(i));

				if (!closure.frame.getLinePoints().containsKey(ownedPoint.getOwnerItem()))
				{
					closure.frame.getLinePoints().add(ownedPoint.getOwnerItem(), ownedPoint);
				}
			}
		}

		if (numItems > this.getMaximumMarkers())
		{
			// Detaches the clipper from the frame's point list once all filtered points have been
			// added.
			clipper.setTarget(null);
		}
	}
	
	/**
	 * Returns the mean of the points from startIndex to endIndex inclusive; a one-index range
	 * returns that point directly.
	 */
	private Point centroid(double[] xVals, double[] yVals, int startIndex, int endIndex)
	{
		if (startIndex == endIndex)
		{
			return new Point(xVals[startIndex], yVals[startIndex]);
		}

		int count = (endIndex - startIndex) + 1;
		double sumX = 0;
		double sumY = 0;

		for (int i = startIndex; i <= endIndex; i++)
		{
			sumX += xVals[i];
			sumY += yVals[i];
		}

		return new Point(sumX / count, sumY / count);
	}

	/**
	 * Renders the series using data from the render frame.
	 */
	public void renderFrame(ScatterFrame frame, ScatterBaseView target)
	{
		final class RenderFrameClosure
		{
			public ScatterFrame frame;
		}
		final RenderFrameClosure closure = new RenderFrameClosure();
		closure.frame = frame;
		// Empties the view's previous paths before the base rendering and the new geometry are
		// built.
		target.clearRendering(false);

		super.renderFrame(closure.frame, target);

		this.getEffectiveViewport(target);
		Rect inflatedViewport = new Rect(target.getViewport()._left, target.getViewport()._top, target.getViewport()._width, target.getViewport()._height);
		// The clip area is the viewport grown by the line thickness on both axes, so points within
		// a stroke's width outside the viewport are still kept.
		inflatedViewport = RectUtil.inflateBy(inflatedViewport, this.getActualThickness(), this.getActualThickness());
		this.prepLinePoints(closure.frame, new Clipper(inflatedViewport, false));

		ScatterLineSeriesView sview = (ScatterLineSeriesView)Caster.dynamicCast(target, ScatterLineSeriesView.class);

		// The handler lets the render manager fetch the items of a range through getScatterItems.
		this.renderManager.initScatterRenderSettings(this, this.shouldOverrideScatterStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.ScatterBase.GetScatterItems")
		{
			public Object[] invoke(int a, int b)
			{
				return getScatterItems(a, b);
			}
		});

		// When override arguments are present, the style override runs across the full X column
		// count before the shape appearance is set.
		if(this.renderManager.getOverrideArgs() != null)
		{
			// bring latest data into pipeline
			this.performScatterStyleOverride(-1, this.getXColumn().getCount(), target.getIsThumbnailView());
		}

		this.renderManager.setShapeAppearance(sview.polyline, true, false, true, false);
		// The accessors read X and Y from the frame's points; any NaN coordinate splits the line
		// there.
		this.polylineSegments(sview.polyline, closure.frame.getPoints().getCount(), new Func__2<Integer, Double>() {
			public Double invoke(Integer index)
			{
				return closure.frame.getPoints().inner[index.intValue()].getX();
			}
		}, new Func__2<Integer, Double>() {
			public Double invoke(Integer index)
			{
				return closure.frame.getPoints().inner[index.intValue()].getY();
			}
		}, this.getUnknownValuePlotting(), this.getActualResolution());
	}
	
	
	/**
	 * Replaces the polyline's data with a new PathGeometry and splits the points at any NaN X or
	 * Y. With DONT_PLOT each run gets its own segment; with any other mode all runs join one
	 * segment, bridging the gap. For A, B, NaN, C, D, DONT_PLOT yields figures A-B and C-D,
	 * otherwise one figure A-B-C-D.
	 */
	private void polylineSegments(Path polyline, int pointsLength, Func__2<Integer, Double> getPointX, Func__2<Integer, Double> getPointY, UnknownValuePlotting unknownPlotting, double minimumResolution)
	{
		PathGeometry geo = new PathGeometry();
		polyline.setData(geo);
		
		final class PolylineSegmentsClosure
		{
			public PolyLineSegment polylineSegment;
		}
		final PolylineSegmentsClosure closure = new PolylineSegmentsClosure();
		
		geo.setFigures(new PathFigureCollection());
		
		List__1<PolyLineSegment> segmentsList = new List__1<PolyLineSegment>(new TypeInfo(PolyLineSegment.class));

		int lastIndex = 0;
		for (int xy = 0; xy < pointsLength; xy++)
		{
			// if it's the end or we can wrap up this segment
			if (Double.isNaN(getPointX.invoke(xy)) || Double.isNaN(getPointY.invoke(xy)))
			{
				// Consecutive NaNs, or a NaN at index 0, leave an empty run that adds nothing.
				if (xy - lastIndex > 0)
				{
					// if we see bad a value and we're DontPlot then we need to replace the current PolyLineSegment with a new one.
					if (unknownPlotting == UnknownValuePlotting.DONT_PLOT || segmentsList.getCount() == 0)
					{
						segmentsList.add(new PolyLineSegment());
					}
					this.polylineSegments(segmentsList.inner[segmentsList.getCount() - 1].getPoints(), lastIndex, xy - 1, getPointX, getPointY, minimumResolution);
				}
				lastIndex = xy + 1;
			}
		}

		// because there might be a new segment at index.
		if (unknownPlotting == UnknownValuePlotting.DONT_PLOT || segmentsList.getCount() == 0)
		{
			segmentsList.add(new PolyLineSegment());
		}

		// After a trailing NaN, lastIndex equals pointsLength, so the range is empty and the
		// segment stays pointless; with no points at all, endIndex is -1 and nothing is added.
		this.polylineSegments(segmentsList.inner[segmentsList.getCount() - 1].getPoints(), lastIndex, pointsLength - 1, getPointX, getPointY, minimumResolution);

		// Only segments holding points become figures, each starting at its first point, so empty
		// segments made above are dropped.
		for (int i = 0; i < segmentsList.getCount(); i++)
		{
			closure.polylineSegment = segmentsList.inner[i];
			if (closure.polylineSegment.getPoints().getCount() > 0)
			{
				PathFigure pf = new PathFigure();
				pf.setStartPoint(closure.polylineSegment.getPoints().inner[0]);
				pf.getSegments().add(closure.polylineSegment);
				geo.getFigures().add(pf);
			}
		}
	}
	
	/**
	 * Flattens startIndex to endIndex chunk by chunk, passing each Flattener.flatten call a list
	 * built from the same localList, and returns a list built from it. An empty range makes no
	 * call.
	 */
	private IList__1<Integer> flattenHelper(IList__1<Integer> outList, Func__2<Integer, Double> getPointX, Func__2<Integer, Double> getPointY, int startIndex, int endIndex, double resolution)
	{
		IntList localList = new IntList();
		for (int lastIndex = startIndex, totalDistance = endIndex - lastIndex + 1; totalDistance > 0; lastIndex = startIndex, 
				totalDistance = endIndex - lastIndex + 1)
		{
			// The last chunk takes all remaining points and moves startIndex past endIndex, which
			// ends the loop.
			if (totalDistance <= FLATTENER_CHUNKING)
			{
				Flattener.flatten(ListCaster.toIListInt(localList), getPointX, getPointY, startIndex, endIndex, resolution);
				startIndex = endIndex + 1;
			}
			else
			{
				Flattener.flatten(ListCaster.toIListInt(localList), getPointX, getPointY, startIndex, (startIndex + FLATTENER_CHUNKING) - 1, resolution);
				startIndex += FLATTENER_CHUNKING;
			}
		}
		return ListCaster.toIListInt(localList);
	}
	
	private void polylineSegments(PointCollection polySegmentPoints, int startIndex, int endIndex, Func__2<Integer, Double> getPointX, Func__2<Integer, Double> getPointY, double minimumResolution)
	{
		if (endIndex > -1)
		{
			// With no Resolution set the flattening tolerance is 1; otherwise it is the resolution
			// passed in.
			double tolerance = Double.isNaN(getResolution()) ? 1 : minimumResolution;
			IList__1<Integer> polyIndices = this.flattenHelper(ListCaster.toIListInt(new IntList()), getPointX, getPointY, startIndex, endIndex, tolerance );
			for (int i = 0; i < polyIndices.getCount(); i++)
			{
				// The flattener yields indices of the points to keep, and each one is mapped back
				// to its coordinates and appended to the segment.
				int triangleIndex = polyIndices.getItem(i).intValue();
				double px = getPointX.invoke(triangleIndex);
				double py = getPointY.invoke(triangleIndex);
				polySegmentPoints.add(new Point(px, py));
			}
		}
	}
	
	private static final String UnknownValuePlottingPropertyName = "UnknownValuePlotting";
	/**
	 * Defaults to DONT_PLOT; a change is reported through raisePropertyChanged with its old and
	 * new values.
	 */
	public static DependencyProperty unknownValuePlottingProperty = DependencyProperty.register(UnknownValuePlottingPropertyName, UnknownValuePlotting.class, ScatterLineSeries.class, new PropertyMetadata((Object)UnknownValuePlotting.DONT_PLOT, 
		new PropertyChangedCallback() {
			public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args)
			{
				((ScatterLineSeries)source).raisePropertyChanged(UnknownValuePlottingPropertyName, args.getOldValue(), args.getNewValue());
			}
		}));
	
	public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value)
	{
		setValue(unknownValuePlottingProperty, (Object)value);
		return value;
	}
	
	public UnknownValuePlotting getUnknownValuePlotting()
	{
		UnknownValuePlotting ret = (UnknownValuePlotting)getValue(unknownValuePlottingProperty);
		return ret;
	}
	
	protected void propertyUpdatedOverride(Object dependencyObject, String propName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(dependencyObject, propName, oldValue, newValue);
		if (UnknownValuePlottingPropertyName.equals(propName))
		{
			// Should re-generate segments.
			this.renderSeries(false);
			// Update TNA
			this.notifyThumbnailAppearanceChanged();
		}
	}
	
	Object _createExternal()
	{
		return new IgaScatterLineSeries();
	}

	/**
	 * Both flags report true, marking this series as drawn with a line.
	 */
	public boolean getIsLineOnly()
	{
		return true;
	}
	
	@Override
	protected boolean getIsLineOrSpline()
	{
		return true;
	}		
}
