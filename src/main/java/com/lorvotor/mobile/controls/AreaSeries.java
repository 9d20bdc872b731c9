package com.lorvotor.mobile.controls;

class AreaSeries extends HorizontalAnchoredCategorySeries implements IUnknownValuePlotting {
	
	@Override public SeriesVisibleRangeMode resolveVisibleRangeMode()
    {
        // AUTO resolves to including the reference value. Any other mode is resolved by the base
        // class.
        if (getVisibleRangeMode() == SeriesVisibleRangeMode.AUTO)
        {
            return SeriesVisibleRangeMode.INCLUDE_REFERENCE_VALUE;
        }
        else
        {
            return super.resolveVisibleRangeMode();
        }
    }

	
//#region Dependency Accessor Helpers
	
	private static final String UnknownValuePlottingPropertyName = "UnknownValuePlotting";
	/**
	 * Unknown values are not plotted by default. Each change raises a property change, which
	 * propertyUpdatedOverride handles.
	 */
	public static DependencyProperty unknownValuePlottingProperty = DependencyProperty.register(UnknownValuePlottingPropertyName, 
				UnknownValuePlotting.class, 
				AreaSeries.class, 
				new PropertyMetadata(UnknownValuePlotting.DONT_PLOT, 
					new PropertyChangedCallback() { 
				        @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs args) { 
				            ((AreaSeries)d).raisePropertyChanged(UnknownValuePlottingPropertyName, args.getOldValue(), args.getNewValue()); 				
				        }
				    }));

//#endregion

//#region Internal Properties
	
	private AreaSeriesView _areaView;
	public AreaSeriesView setAreaView(AreaSeriesView value) { return _areaView = value; }
	public AreaSeriesView getAreaView() { return _areaView; }
	
	private CategoryLineRasterizer _lineRasterizer;
	public CategoryLineRasterizer setLineRasterizer(CategoryLineRasterizer value) { return _lineRasterizer = value; }
	public CategoryLineRasterizer getLineRasterizer() { return _lineRasterizer; }
	
//#endregion

//#region Construction / Initialization
	
	/// <summary>
	/// Creates the view that the series will be attached to.
	/// </summary>
	/// <returns>An instance of a <b>SeriesView</b> (or derivative) class that is intended to process data for this series.</returns>
	@Override protected SeriesView createView()
	{
		return new AreaSeriesView(this);
	}
	
	
//#endregion

//#region Overrides / Event Handlers
	
	@Override protected CategoryTransitionInMode getDefaultTransitionInMode()
	{
		return CategoryTransitionInMode.FROM_ZERO;
	}
	
	@Override public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		setAreaView((AreaSeriesView)view);
	}
	
	
	/// <summary>
	/// Creates an instance of the AreaSeries class.
	/// </summary>
	public AreaSeries()
	{
		setLineRasterizer(new CategoryLineRasterizer());
		setDefaultStyleKey(AreaSeries.class);
		// The series starts in MODE0. preferredCategoryMode returns the current mode, so a later
		// change is kept.
		super.setCategoryMode(CategoryMode.MODE0);
	}
	
	
	/// <summary>
	/// The recommended CategoryMode for this series is its current CategoryMode.
	/// </summary>
	/// <param name="xAxis">The x axis.</param>
	@Override public CategoryMode preferredCategoryMode(CategoryAxisBase xAxis)
	{
		return getCategoryMode();
	}
	
	@Override public boolean testHit(Point point, boolean isHitTestRender) {
		// Hit points are mapped to world coordinates to find the series value that the area test
		// compares against.
		Point world = toWorldPosition(point);

		Point value = getSeriesValuePosition(world, true, false);

		// Checks run from the area to the high/low strokes to the markers, and the first match
		// wins.
		if (testAreaOver(point, value, isHitTestRender))
		{
			return true;
		}

		if (testHighLowStrokeOver(point, isHitTestRender))
		{
			return true;
		}

		if (testMarkersOver(point, isHitTestRender))
		{
			return true;
		}

		return false;
	}
	
	/// <summary>
	/// Clears the rendering of the shapes.
	/// </summary>
	/// <param name="overRenderOnly">if set to <c>true</c> [over render only].</param>
	/// <param name="seriesView">The series view.</param>
	@Override public void clearRendering(boolean overRenderOnly, SeriesView seriesView) {
		super.clearRendering(overRenderOnly, seriesView);
		//clear rasterized data
		((AreaSeriesView)seriesView).clearAreaLines();
	}
	
	@Override public void renderFrame(CategoryFrame frame, CategorySeriesView view) {
		RenderFrameClosure closure = new RenderFrameClosure();
		closure.frame = frame;
		closure.view = view;
		
		super.renderFrame(closure.frame, closure.view);

		// The bucket size is taken from the view's calculator before the render settings are
		// initialised.
		int bucketSize = closure.view.getBucketCalculator().bucketSize;

		AreaSeriesView areaView = (AreaSeriesView)Caster.dynamicCast(closure.view, AreaSeriesView.class);
		
		List__1 buckets = closure.frame.buckets;

		Rect effectiveViewport = getEffectiveViewport(areaView);
		
		renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems") {
			@Override public Object[] invoke(int i, int j) {
				return AreaSeries.this.getCategoryItems(i, j);
			}
		}

		, 
		getBucketSize(closure.view), 
				getFirstBucket(closure.view));
		boolean shouldOverride = renderManager.getOverrideArgs() != null;

		if (shouldOverride)
		{
			ScalerParams ms = new ScalerParams(closure.view.getWindowRect(), closure.view.getViewport(), getCachedXAxis().getIsInverted(), effectiveViewport);
			performCategoryStyleOverride(buckets, -1, getValueColumn().getCount(), getCachedXAxis(), ms, closure.view.getIsThumbnailView());
		}
		

		Path line0 = areaView.getLine0();
		Path line1 = areaView.getLine1();
		Path polygon0 = areaView.getPolygon0();
		Path polygon1 = areaView.getPolygon1();

		// set up appearance properties
		renderManager.setShapeAppearance(line0, true, false, true, true);
		renderManager.setShapeAppearance(line1, true, false, true, true);
		renderManager.setShapeAppearance(polygon0, false, true, false, false);
		renderManager.setShapeAppearance(polygon1, false, true, false, false);

		// The area is rasterized only for a dirty frame. updateFrameVersion then marks the frame
		// as done, so later calls with the same frame skip it. The opacities are still applied on
		// every call.
		if (closure.view.checkFrameDirty(closure.frame))
		{
			// a single bucket is rasterized without clipping
			Clipper clipper;
			// A single bucket is rasterized without a clipper. Otherwise the clipper is built with
			// the last bucket index.
			if (buckets.getCount() == 1)
			{
				clipper = null;
			}
			else
			{
				clipper = getLineClipper(buckets, buckets.getCount() - 1, closure.view.getViewport(), closure.view.getWindowRect(), true);
			}
			//rasterize the area
			areaView.rasterizeArea(
					closure.frame.buckets.getCount(), 
					closure.frame.buckets, 
					true,
					bucketSize, 
					getActualResolution(), 
					new Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean>() {
						@Override public void invoke(PointCollection p1, PointCollection p2, PointCollection p3, PointCollection p4, Boolean p5) {
							// Here the polygon is closed using the bucket count rather than the
							// bucket list.
							AreaSeries.this.terminatePolygon(p1, closure.frame.buckets.getCount(), closure.view);
						}
					}, 
					getUnknownValuePlotting(), 
					clipper);
			closure.view.updateFrameVersion(closure.frame);
		}

		NumericYAxis yAxis = (NumericYAxis)fetchYAxis();

		polygon0.setOpacity(renderManager.actualRenderOpacity * getActualAreaFillOpacity());
		// The translucent polygon gets half the fill opacity of the main polygon.
		polygon1.setOpacity(renderManager.actualRenderOpacity * 0.5 * getActualAreaFillOpacity());
	}

	@Override public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value) { setValue(unknownValuePlottingProperty, value); return value; }
	@Override public UnknownValuePlotting getUnknownValuePlotting() { return (UnknownValuePlotting)getValue(unknownValuePlottingProperty); }
	
	/// <summary>
	/// Override to make a callback when a property changes.
	/// </summary>
	/// <param name="sender">The sender of the event.</param>
	/// <param name="propertyName">Name of the property that changed.</param>
	/// <param name="oldValue">The old value of the property.</param>
	/// <param name="newValue">The new value of the property.</param>
	@Override protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		if (UnknownValuePlottingPropertyName.equals(propertyName))
		{
			// The frame preparer skips unknowns only for linear interpolation. The series is then
			// re-rendered and the thumbnail is notified.
			getFramePreparer().setSkipUnknowns(getUnknownValuePlotting() == UnknownValuePlotting.LINEAR_INTERPOLATE);
			renderSeries(false);
			notifyThumbnailAppearanceChanged();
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
        return new IgaAreaSeries();
    }
@Override
	
    public boolean getIsArea() { return true; }
@Override
	
    public boolean getIsAreaOrLine() { return true; }
//#endregion

}
