package com.lorvotor.mobile.controls;

/**
 * Represents a series that is rendered using a spline on the XAxis column and YAxis column.
 */
class ScatterSplineSeries extends ScatterBase
{
	/**
	 * The <code><see cref="Stiffness"/></code> property name.
	 
	 * Returns: The String associated with this property name
	 */
	public static final String StiffnessPropertyName = "Stiffness";

	/**
	 * Identifies the <code><see cref="Stiffness"/></code> dependency property.
	
	 * Returns: The identifier for the <code><see cref="Stiffness"/></code> dependency property.
	 */
	public static DependencyProperty stiffnessProperty = DependencyProperty.register(StiffnessPropertyName, Double.class, ScatterSplineSeries.class, new PropertyMetadata(Double.valueOf(0.5), new PropertyChangedCallback()
	{
		// Every stiffness change is raised as a property change, which reaches
		// propertyUpdatedOverride and redraws the series.
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			((ScatterSplineSeries)d).raisePropertyChanged(StiffnessPropertyName, e.getOldValue(), e.getNewValue());

		}
	}));

		public ScatterSplineSeries()
	{
		this.setDefaultStyleKey(ScatterSplineSeries.class);

		// Each frame slot gets a ScatterFrame, the type prepareFrame and renderFrame expect.
		this.previousFrame = new ScatterFrame();
		this.transitionFrame = new ScatterFrame();
		this.currentFrame = new ScatterFrame();


	}

	/**
	 * Creates a view/control for this series.
	 
	 * Returns: The view representing this series.
	 */
	protected SeriesView createView()
	{
		return new ScatterSplineSeriesView(this);
	}

	/**
	 * Sets the stiffness used to generate the spline.
	
	 * Returns: Returns the value that was set.
	 */
	public double setStiffness(double value)
	{
		this.setValue(ScatterSplineSeries.stiffnessProperty, value);
		return value;
	}
	/**
	 * Gets the stiffness used to generate the spline.
	 */
	public double getStiffness()
	{
		return (Double)this.getValue(ScatterSplineSeries.stiffnessProperty);
	}



	/**
	 * Determines the ScatterBase Resolution. 
	
	 * Returns:A double value.
	 */
	protected double resolveActualResolution()
	{
		// A NaN Resolution is the only case that uses the line-series default instead of the base
		// resolution logic.
		if (!Double.isNaN(getResolution())) {
			return super.resolveActualResolution();
		}

		return Defaults.scatterLineSeries_Resolution;
	}

	/**
	 * Handles the property updated override.

	 * @param propertyName String, the name of the property.
	 * @param oldValue Object, the old value.
	 * @param newValue Object, the new value
	 */

	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		if (StiffnessPropertyName.equals(propertyName)) {
			renderSeries(false);
			notifyThumbnailAppearanceChanged();
		}
	}

	/**
	 * Determines the SeriesHitTestMode. 
	
	 * Returns:A SeriesHitTestMode enum value.
	 */
	protected SeriesHitTestMode getResolvedHitTestMode()
	{
		if (this.getHitTestMode() == SeriesHitTestMode.AUTO) {
			return SeriesHitTestMode.COLOR_ENCODED;
		}

		return super.getResolvedHitTestMode();
	}

	/**
	 * Holds the values shared with the anonymous delegates below. Java inner classes can only
	 * capture effectively final locals, so this state lives in one final holder object.
	 */
	class PrepareFrameState
	{
		public ScatterFrame frame;
		public Rect windowRect;
		public Rect viewportRect;
		public Rect effectiveViewportRect;
		public ScalerParams px;
		public ScalerParams py;
	}
	/**
	 * Fills the frame with everything the view needs to show it.
	
	 * @param frame The frame.
	 * @param view The view.
	 */
	public void prepareFrame(final ScatterFrame frame, ScatterBaseView view)
	{
		final PrepareFrameState __closure = new PrepareFrameState();
		__closure.frame = frame;
		super.prepareFrame(__closure.frame, view);
		__closure.frame.getPoints().clear();
		__closure.frame.getLinePoints().clear();
		__closure.windowRect = view.getWindowRect();
		__closure.viewportRect = view.getViewport();
		__closure.effectiveViewportRect = getEffectiveViewport(view);
		// Squared so it can be compared directly with measure, which returns a squared distance
		// and needs no square root. For example, a resolution of 2 gives 4: points 1.5 apart
		// (2.25) are grouped, points 2.5 apart (6.25) are not.
		double resolution = this.getActualResolution() * this.getActualResolution();
		int start = 0;
		// Only indices present in both columns are visited. A missing column makes max 0, and the
		// loop below does nothing.
		int max = Math.min((getXColumn() != null ? this.getXColumn().getCount() : 0), (getYColumn() != null ? this.getYColumn().getCount() : 0));
		int end;
		__closure.px = new ScalerParams(__closure.windowRect, __closure.viewportRect, getAxisInfoCache().getXAxisIsInverted(), __closure.effectiveViewportRect);

		__closure.py = new ScalerParams(__closure.windowRect, __closure.viewportRect, getAxisInfoCache().getYAxisIsInverted(), __closure.effectiveViewportRect);
		// Only the y scaler gets the series reference value.
		__closure.py.setReferenceValue(this.getReferenceValue());
		Func__2<Integer, Double> px = new Func__2<Integer, Double>()
		{
			public Double invoke(Integer index)
			{
				return getAxisInfoCache().getXAxis().getScaledValue(getXColumn().getItem(index), __closure.px);
			}
		};
		Func__2<Integer, Double> py = new Func__2<Integer, Double>()
		{
			public Double invoke(Integer index)
			{
				return getAxisInfoCache().getYAxis().getScaledValue(getYColumn().getItem(index), __closure.py);
			}
		};
		Clipper clipper = new Clipper(__closure.viewportRect, false);
		clipper.setTarget(__closure.frame.getPoints());
		while (start < max) {
			// group consecutive points that lie closer together than the resolution
			for (end = start + 1; end < max; ++end) {
				if (this.measure(px, py, start, end) >= resolution) {
					break;
				}
			}

			// Above the marker limit, each run collapses to its centroid and goes through the
			// clipper into the frame points. Otherwise only the run's first point is kept, as a
			// marker keyed by its data item.
			if (max > this.getMaximumMarkers()) {
				clipper.add(this.centroid(px, py, start, end - 1));
			} else {
				OwnedPoint markerPoint = new OwnedPoint();
				markerPoint.setPoint(new Point(px.invoke(start), py.invoke(start)));
				markerPoint.setOwnerItem(this.getFastItemsSource().getItem(start));
				// An item that appears more than once keeps only its first point.
				if (!__closure.frame.getLinePoints().containsKey(markerPoint.getOwnerItem())) {
					__closure.frame.getLinePoints().add(markerPoint.getOwnerItem(), markerPoint);
				}
			}

			start = end;
		}

		if (max > this.getMaximumMarkers()) {
			clipper.setTarget(null);
		}
	}
	/**
	 * 
	 * @param x - 'x' axis transform function.
	 * @param y - 'y' axis transform function.
	 * @param start - index of initial point to run calculation for.
	 * @param end -  index of final point to run calculation for.
	
	 * returns Returns A Point.
	 */
	private Point centroid(Func__2<Integer, Double> x, Func__2<Integer, Double> y, int start, int end)
	{
		// A single-point run returns that point directly and skips the division.
		if (start == end) {
			return new Point(x.invoke(start), y.invoke(start));
		}

		// The range is inclusive, so it holds end - start + 1 points. For example, start 3 and end
		// 5 averages three points.
		double total = (end - start) + 1;
		double sumx = 0;
		double sumy = 0;
		while (start <= end) {
			sumx += x.invoke(start);
			sumy += y.invoke(start);
			++start;
		}


		return new Point(sumx / total, sumy / total);
	}
	/**
	 * Measures the squared distance between point at index 'start' and point at index 'end'.
	 
	 * returns Returns A Double.
	 
	 * @param x - 'x' axis transform function.
	 * @param y - 'y' axis transform function.
	 * @param start - index of initial point to run calculation for.
	 * @param end - index of final point to run calculation for.
	 */
	private double measure(Func__2<Integer, Double> x, Func__2<Integer, Double> y, int start, int end)
	{
		double dX = x.invoke(end) - x.invoke(start);
		double dY = y.invoke(end) - y.invoke(start);
		return (dX * dX) + (dY * dY);
	}

	/**
	 * Clears the rendering from the view.
	 
	 * @param isFinal - The final.
	 * @param view - The view.
	 */
	public void clearRendering(boolean isFinal, SeriesView view)
	{
		super.clearRendering(isFinal, view);
		((ScatterSplineSeriesView)Caster.dynamicCast(view, ScatterSplineSeriesView.class)).clearRendering(false);
	}

	class RenderFrameState
	{
		public ScatterFrame frame;
	}

	/**
	 * Renders the specified frame object.
	 
	 * @param frame - The frame.
	 * @param view - The view.
	 */
	public void renderFrame(final ScatterFrame frame, final ScatterBaseView view)
	{
		final RenderFrameState __closure = new RenderFrameState();
		__closure.frame = frame;
		// Old path data is dropped before the base class renders, so a stale spline does not
		// remain in the view.
		this.clearRendering(false, view);
		super.renderFrame(__closure.frame, view);
		this.prepLinePoints(__closure.frame);
		ScatterSplineSeriesView splineView = (ScatterSplineSeriesView)Caster.dynamicCast(view, ScatterSplineSeriesView.class);
		Path polyline = splineView.polyline;
		this.renderManager.initScatterRenderSettings(this, shouldOverrideScatterStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.ScatterBase.GetScatterItems")
		{
			public Object[] invoke(int startIndex, int endIndex)
			{
				return ScatterSplineSeries.this.getScatterItems(startIndex, endIndex);
			}
		});
		// The style override runs only when the render manager produced override arguments.
		boolean flag = this.renderManager.getOverrideArgs() != null;
		if (flag) {
			this.performScatterStyleOverride(-1, this.getXColumn().getCount(), view.getIsThumbnailView());
		}

		this.renderManager.setShapeAppearance(polyline, true, false, true, false);
		// create frame's series spline
		splineView.polyline.setData(new PathGeometry());
		((PathGeometry)splineView.polyline.getData()).setFigures(Numeric.spline2D(__closure.frame.getPoints().getCount(), new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				// Reads the backing array directly. Indices stay below the count passed to
				// spline2D.
				return __closure.frame.getPoints().inner[i].getX();
			}
		}, new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				return __closure.frame.getPoints().inner[i].getY();
			}
		}, this.getStiffness()));
	}

	/**
	 * Creates and binds an external object to the wrapping layer
	
	 * Returns:A new External object
	 */
	Object _createExternal()
	{
		return new IgaScatterSplineSeries();
	}

	/**
	 * Gets a value indicating whether this is line or spline based.
	
	 * Returns: true.
	 */
	protected boolean getIsLineOrSpline()
	{
		return true;
	}

	/**
	 * Gets a value indicating whether this series is a spline series.
	 */
	public boolean getIsSpline()
	{
		return true;
	}
}
