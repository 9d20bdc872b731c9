package com.lorvotor.mobile.controls;

/**
 * Spline area series. It rasterizes a main fill, a translucent fill and lower and upper lines
 * through its SplineAreaSeriesView.
 */
class SplineAreaSeries extends SplineSeriesBase
{
	private CategoryLineRasterizer _lineRasterizer;
	/**
	* Called to create the view for the series.
	* @return The view for the series.
	*/
	protected SeriesView createView()
	{
		return new SplineAreaSeriesView(this);
	}
	protected CategoryTransitionInMode getDefaultTransitionInMode()
	{
		return CategoryTransitionInMode.FROM_ZERO;
	}
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		setSplineAreaView((SplineAreaSeriesView)view);
	}
	private SplineAreaSeriesView _splineAreaView;
	/**
	* Used to hold view that is associated with SplineAreaSeries.
	* @param value Value to hold.
	* @return Value held.
	*/
	public SplineAreaSeriesView setSplineAreaView(SplineAreaSeriesView value)
	{
		_splineAreaView = value;
		return _splineAreaView;
	}

	/**
	* Get view associated with SplineAreaSeries.
	* @return Type of SplineAreaSeriesView.
	*/
	public SplineAreaSeriesView getSplineAreaView()
	{
		return _splineAreaView;
	}
	public SplineAreaSeries()
	{
		super();
		CategoryLineRasterizer lineRasterizer = new CategoryLineRasterizer();
		setLineRasterizer(lineRasterizer);

		setDefaultStyleKey(SplineAreaSeries.class);
	}

	/**
	* The line rasterizer for the series.
	* @param value Line rasterizer value to store.
	* @return Rasterizer value stored.
	*/
	public CategoryLineRasterizer setLineRasterizer(CategoryLineRasterizer value)
	{
		_lineRasterizer = value;
		return _lineRasterizer;
	}

	/**
	* Returns the rasterizer for rendering the line of the series.
	* @return Line rasterizer value held.
	*/
	public CategoryLineRasterizer getLineRasterizer()
	{
		return _lineRasterizer;
	}

	/**
	* @param x The horizontal axis.
	* @return The preferred category mode to use with the axis.
	*/
	public CategoryMode preferredCategoryMode(CategoryAxisBase x)
	{
		return CategoryMode.MODE0;
	}

	/**
	* Resolves the auto visible range mode for the series.
	* @return The resolved visible range mode.
	*/
	public SeriesVisibleRangeMode resolveVisibleRangeMode()
	{
		if (getVisibleRangeMode() == SeriesVisibleRangeMode.AUTO)
		{
			// AUTO resolves to INCLUDE_REFERENCE_VALUE for this series. Every other mode is
			// resolved by the base class.
			return SeriesVisibleRangeMode.INCLUDE_REFERENCE_VALUE;
		}
		return super.resolveVisibleRangeMode();
	}

	/**
	* Clears the rendering.
	* @param isHitTesting TRUE to clear hit test rendering.
	* @param vw The view to clear.
	*/
	public void clearRendering(boolean isHitTesting, SeriesView vw)
	{
		super.clearRendering(isHitTesting, vw);
		// vw must be a SplineAreaSeriesView, or the cast throws ClassCastException.
		SplineAreaSeriesView sasm = (SplineAreaSeriesView)vw;
		sasm.clearSplineArea();
	}

	/**
	* Invoked during hit testing.
	* @param mousePosition The mouse position in the series view.
	* @param isHitTesting True to render hit-testing content.
	* @return True if a hit has been detected, otherwise false.
	*/
	public boolean testHit(Point mousePosition, boolean isHitTesting)
	{
		Point worldPos = toWorldPosition(mousePosition);
		// yComp is the series value position under the pointer. The area test compares against it.
		Point yComp = getSeriesValuePosition(worldPos, true, false);
		// Checks run in order area, then high/low strokes, then markers, and the first hit wins.
		if (testAreaOver(mousePosition, yComp, isHitTesting))
		{
			return true;
		}
		if (testHighLowStrokeOver(mousePosition, isHitTesting))
		{
			return true;
		}
		if (testMarkersOver(mousePosition, isHitTesting))
		{
			return true;
		}
		return false;
	}

	/**
	* Renders the series inside the given frame.
	* @param frame The frame in which to render the series.
	* @param view The view on which the frame will be rendered.
	*/
	public void renderFrame(CategoryFrame frame, CategorySeriesView view)
	{
		// The frame and view are kept in a holder object because the terminator created below
		// reads state.frame and state.view when it runs.
		RenderFrameState state = new RenderFrameState();

		state.frame = frame;
		state.view = view;

		super.renderFrame(state.frame, state.view);

		int bucketSize = getCategoryView().getBucketCalculator().bucketSize;

		// The rest of the method uses this view without a check, so the view passed in is expected
		// to be a SplineAreaSeriesView.
		SplineAreaSeriesView splineAreaView = (SplineAreaSeriesView)Caster.dynamicCast(state.view, SplineAreaSeriesView.class);

		List__1<double[]> bucketList = state.frame.buckets;

		Rect vp = getEffectiveViewport(state.view);

		renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems")
		{
			
			public Object[] invoke(int startIndex, int endIndex)
			{
				return SplineAreaSeries.this.getCategoryItems(startIndex, endIndex);
			}
		}, getBucketSize(state.view), getFirstBucket(state.view));
		// Per-category style override only runs when initCategoryRenderSettings produced override
		// arguments.
		if (renderManager.getOverrideArgs() != null)
		{
			ScalerParams sp = new ScalerParams(state.view.getWindowRect(), state.view.getViewport(), getCachedXAxis().getIsInverted(), vp);
			performCategoryStyleOverride(bucketList, -1, getValueColumn().getCount(), getCachedXAxis(), sp, state.view.getIsThumbnailView());
		}

		Path unsharedPolyline0 = splineAreaView.getLine0();
		Path unsharedPolyline1 = splineAreaView.getLine1();
		Path unsharedPolygon0 = splineAreaView.getPolygon0();
		Path unsharedPolygon1 = splineAreaView.getPolygon1();

		// Both lines get one flag set and both polygons another. Keep each pair matching or the
		// two shapes in a pair will style differently.
		renderManager.setShapeAppearance(unsharedPolyline0, true, false, true, true);
		renderManager.setShapeAppearance(unsharedPolyline1, true, false, true, true);
		renderManager.setShapeAppearance(unsharedPolygon0, false, true, false, false);
		renderManager.setShapeAppearance(unsharedPolygon1, false, true, false, false);

		// polygon0 is the main fill, polygon1 the translucent one
		unsharedPolygon0.setOpacity(renderManager.actualRenderOpacity * getActualAreaFillOpacity());
		// The translucent fill is drawn at half the main fill's opacity. Render opacity 1 and area
		// fill opacity 0.8 give 0.8 for the main fill and 0.4 for the translucent one.
		unsharedPolygon1.setOpacity(renderManager.actualRenderOpacity * .5 * getActualAreaFillOpacity());

		// Geometry is rebuilt only for a dirty frame. updateFrameVersion afterwards makes a repeat
		// call with the same frame skip rasterization. The styling above still runs every time.
		if (state.view.checkFrameDirty(state.frame))
		{
			final int count = state.frame.buckets.getCount();
			double maxDeviation = getActualResolution();
			Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> terminator = new Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean>()
			{
				
				public void invoke(PointCollection c1, PointCollection c2, PointCollection c3, PointCollection c4, Boolean b)
				{
					// Only the first collection is closed into a polygon. The bucket count is read
					// when the terminator runs, not when it is created.
					SplineAreaSeries.this.terminatePolygon(c1, state.frame.buckets.getCount(), state.view);
				}
			};
			UnknownValuePlotting unknownPlotting = UnknownValuePlotting.DONT_PLOT;
			Clipper clipper = null;
			// A clipper is built only when the bucket count is not 1. With one bucket the
			// rasterizer gets null and draws unclipped.
			if (state.frame.buckets.getCount() != 1)
			{
				clipper = getLineClipper(bucketList,
					bucketList.getCount() - 1,
					state.view.getViewport(),
					state.view.getWindowRect(), true);
			}
			splineAreaView.rasterizeSplineArea(count, bucketList, true, bucketSize, maxDeviation, terminator, unknownPlotting,
					clipper);
			state.view.updateFrameVersion(state.frame);
		}

		NumericYAxis y = (NumericYAxis)fetchYAxis();
	}
	/**
	* Creates the external version of this object.
	* @return The associated IgaSeries.
	*/
	Object _createExternal()
	{
		return new IgaSplineAreaSeries();
	}
	public boolean getIsArea()
	{
		return true;
	}
	public boolean getIsSpline()
	{
		return true;
	}
	class RenderFrameState
	{
		public CategoryFrame frame;
		public CategorySeriesView view;
	}
}
