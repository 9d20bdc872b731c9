package com.lorvotor.mobile.controls;

/// <summary>
/// Represents a single rendered portion of an Area Series.
/// </summary>
class AreaFragment extends FragmentBase {

//#region Internal Properties
	
	private AreaFragmentView _areaFragmentView;
	public AreaFragmentView setAreaFragmentView(AreaFragmentView value) { return _areaFragmentView = value; }
	public AreaFragmentView getAreaFragmentView() { return _areaFragmentView; }
//#endregion

//#region Construction / Initialization
	
	public AreaFragment() {
		setDefaultStyleKey(AreaFragment.class);
	}
	
//#endregion

//#region Overrides / Event Handlers
	
	/// <summary>
	/// Creates the view that the series will be attached to.
	/// </summary>
	/// <returns>An instance of <b>SeriesView</b> (or derivative) class that is intended to process data for this series.</returns>
	@Override protected SeriesView createView() {
		return new AreaFragmentView(this);
	}
	
	@Override public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// Caches the view so hit testing can reach its paths. The cast assumes the view came from
		// createView, which always builds an AreaFragmentView.
		setAreaFragmentView((AreaFragmentView)view);
	}
	
	@Override protected CategoryTransitionInMode getDefaultTransitionInMode()
	{
		return CategoryTransitionInMode.FROM_ZERO;
	}
	
	/// <summary>
	/// The recommended CategoryMode for this series is explicitly Mode0.
	/// </summary>
	/// <param name="xAxis">The recommended CategoryAxis for this series.</param>
	@Override public CategoryMode preferredCategoryMode(CategoryAxisBase xAxis)
	{
		return CategoryMode.MODE0;
	}
	
	
	@Override public void clearRendering(boolean overRenderOnly, SeriesView view) {
		super.clearRendering(overRenderOnly, view);
		((AreaFragmentView)view).clearRendering();
	}

	@Override public void renderFrame(CategoryFrame frame, CategorySeriesView view) {
		RenderFrameClosure closure = new RenderFrameClosure();
		closure.frame = frame;
		closure.view = view;
		
		// The base frame rendering runs before the rasterizer and the render settings are
		// configured for this frame.
		super.renderFrame(closure.frame, closure.view);

		// The rasterizer is told whether the x axis implements ISortingAxis, and it keeps that
		// flag until the next frame.
		boolean isFastCategoryAxis = Caster.dynamicCast(getXAxis(), ISortingAxis.class) != null;
		getLineRasterizer().setIsSortingAxis(isFastCategoryAxis);

		AreaFragmentView areaView = (AreaFragmentView)Caster.dynamicCast(closure.view, AreaFragmentView.class);
		
		List__1 buckets = closure.frame.buckets;

		Rect effectiveViewport = getEffectiveViewport(areaView);
		
		renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems") {
			@Override public Object[] invoke(int i, int j) {
				return AreaFragment.this.getCategoryItems(i, j);
			}
		}

		, 
		getBucketSize(closure.view), 
				getFirstBucket(closure.view));
		// Per-item style overrides run only when initCategoryRenderSettings leaves override args
		// on the render manager.
		boolean shouldOverride = renderManager.getOverrideArgs() != null;

		if (shouldOverride)
		{
			ScalerParams ms = new ScalerParams(closure.view.getWindowRect(), closure.view.getViewport(), getCachedXAxis().getIsInverted(), effectiveViewport);
			performCategoryStyleOverride(buckets, -1, getValueColumn().getCount(), getCachedXAxis(), ms, closure.view.getIsThumbnailView());
		}
		

		// set up appearance properties
		renderManager.setShapeAppearance(areaView.polyline0, true, false, true, true);
		renderManager.setShapeAppearance(areaView.polyline1, true, false, true, true);
		renderManager.setShapeAppearance(areaView.polygon0, false, true, false, false);
		renderManager.setShapeAppearance(areaView.polygon1, false, true, false, false);

		// The bucket size comes from this view's own calculator, which is an
		// AreaFragmentBucketCalculator.
		int bucketSize = areaView.getBucketCalculator().bucketSize;

		//rasterize the area
		getLineRasterizer().rasterizePolygonPaths(
			areaView.polygon0, 
			areaView.polyline0, 
			areaView.polygon1, 
			areaView.polyline1, 
			closure.frame.buckets.getCount(), 
			closure.frame.buckets, 
			true, 
			bucketSize, 
			getActualResolution(),
				new Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean>() {
					@Override public void invoke(PointCollection p1, PointCollection p2, PointCollection p3, PointCollection p4, Boolean p5) {
						// Only the first point collection is closed, against this frame's buckets
						// and view. The other arguments are ignored.
						AreaFragment.this.terminatePolygon(p1, closure.frame.buckets, closure.view);
					}
				}, 
			UnknownValuePlotting.LINEAR_INTERPOLATE);

		areaView.polygon0.setOpacity(renderManager.actualRenderOpacity * getActualAreaFillOpacity());
		// The translucent polygon gets half the fill opacity of the main polygon. For example,
		// render opacity 1 and fill opacity 0.8 give 0.8 and 0.4.
		areaView.polygon1.setOpacity(renderManager.actualRenderOpacity * 0.5 * getActualAreaFillOpacity());
	}

//#endregion

//#region Methods
	
	protected boolean testRangeAreaOver(Point p, boolean deep)
	{
		// The filled areas come from the last rasterization. Either polygon counts as a hit.
		if (testOverPoly(p, (PathGeometry)getAreaFragmentView().polygon0.getData()))
		{
			return true;
		}
		if (testOverPoly(p, (PathGeometry)getAreaFragmentView().polygon1.getData()))
		{
			return true;
		}
		return false;
	}
	
	/// <summary>
	/// Tests whether the given point is over a chart element in this series
	/// </summary>
	/// <param name="point">The point to hit against in pixel coordinates</param>
	/// <param name="deep">True if we are to perform a deep hit test for artifical hit targets</param>
	/// <returns>True if the test is successful</returns>
	@Override public boolean testHit(Point point, boolean deep) {
		// Checks run from strokes to filled areas to markers, and the first match wins.
		if (testNearStrokes(point, deep))
		{
			return true;
		}

		if (testRangeAreaOver(point, deep))
		{
			return true;
		}

		if (testMarkersOver(point, deep))
		{
			return true;
		}

		return false;
	}

 	private boolean testNearStrokes(Point point, boolean deep)
	{
		if (testNearStroke(point, deep, (PathGeometry)getAreaFragmentView().polyline0.getData()))
		{
			return true;
		}

		if (testNearStroke(point, deep, (PathGeometry)getAreaFragmentView().polyline1.getData()))
		{
			return true;
		}

		return false;
	}
	
	/// <summary>
	/// Updates the ActualAreaFillOpacity property.
	/// </summary>
	/// <remarks>Overridden in Fragment classes because they fall back to the ParentSeries' AreaFillOpacity when their own is not set.</remarks>
	@Override public void updateActualAreaFillOpacity()
	{
		// The opacity is recomputed only when the viewer is a XamDataChart. Otherwise the actual
		// value is left as it was.
		XamDataChart xamDataChart = (XamDataChart)Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);
		if (xamDataChart != null)
		{
			// NaN means no value of its own was set, so the parent series' actual opacity is used.
			setActualAreaFillOpacity(Double.isNaN(getAreaFillOpacity()) ? getParentSeries().getActualAreaFillOpacity() : getAreaFillOpacity());
		}
	}
	
//#endregion

//#region Internal Classes

	class RenderFrameClosure { 
		/**
		 * Holds the frame and view so the anonymous rasterizer callback can read them.
		 */
		public CategoryFrame frame; 
		public CategorySeriesView view; 
	}


//#endregion

//#region ExternalObject
    @Override
    Object _createExternal()
    {
        return new IgaAreaFragment();
    }
@Override
	
    public boolean getIsArea() { return true; }
@Override
	
    public boolean getIsAreaOrLine() { return true; }
//#endregion



}
