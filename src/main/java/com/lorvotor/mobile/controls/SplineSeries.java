/*
 * Series model that draws a smoothed line through category data. renderFrame sets up per-frame
 * category styling and optionally runs a style override over the frame's buckets. It then styles
 * the view's two lines and fill, and re-rasterizes the spline only when the frame is dirty. The
 * view comes from createView and is cached through onViewCreated so its spline paths can be
 * reached; clearRendering also empties those paths.
 */
package com.lorvotor.mobile.controls;

/** Represents a spline series. */
class SplineSeries extends SplineSeriesBase
{
@Override
	protected SeriesView createView()
	{
		return new SplineSeriesView(this);
	}

	/**
	 * The cached view is cast to SplineSeriesView, which is the type createView returns.
	 */
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		this.setSplineView((SplineSeriesView)view);
	}

	private SplineSeriesView _splineView;
	public SplineSeriesView setSplineView(SplineSeriesView value)
	{
		_splineView = value;
		return value;
	}
	public SplineSeriesView getSplineView()
	{
		return _splineView;
	}


	public SplineSeries()
	{
		this.setLineRasterizer(new CategoryLineRasterizer());

		this.setDefaultStyleKey(SplineSeries.class);
	}

	private CategoryLineRasterizer _lineRasterizer;
	public CategoryLineRasterizer setLineRasterizer(CategoryLineRasterizer value)
	{
		_lineRasterizer = value;
		return value;
	}
	public CategoryLineRasterizer getLineRasterizer()
	{
		return _lineRasterizer;
	}

	/**
	 * Always picks MODE0, whatever the axis.
	 */
	public CategoryMode preferredCategoryMode(CategoryAxisBase xAxis)
	{
		return CategoryMode.MODE0;
	}

	public void clearRendering(boolean inPlot, SeriesView view)
	{
		super.clearRendering(inPlot, view);

		((SplineSeriesView)view).clearSplineLines();
	}

	/** Updates the rendering of the view for the given frame. */
	public void renderFrame(CategoryFrame frame, CategorySeriesView view)
	{
		super.renderFrame(frame, view);

		// The bucket size read here is handed to the rasterizer below.
		int bucketSize = view.getBucketCalculator().bucketSize;
		SplineSeriesView splineView = Caster.<SplineSeriesView>dynamicCast(view, SplineSeriesView.class);

		List__1<double[]> buckets = frame.buckets;

		Rect xAxisRange = this.getEffectiveViewport(view);
		// The callback lets the render manager fetch this series' category items for a given index
		// and count.
		this.renderManager.initCategoryRenderSettings(
			this, 
			this.shouldOverrideCategoryStyle(), 
			new GetCategoryItemsHandler(this,"Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems")
			{ 
				public Object[] invoke(int vcIndex, int vcCount)
				{
					return SplineSeries.this.getCategoryItems(vcIndex, vcCount);
				}
				
			},
			getBucketSize(view),
			getFirstBucket(view)
			);
		boolean shouldOverride = this.renderManager.getOverrideArgs() != null;

		if (shouldOverride)
		{
			ScalerParams scalerArgs = new ScalerParams(view.getWindowRect(), view.getViewport(),
				this.getCachedXAxis().getIsInverted(), xAxisRange);

			// Runs only when override args were set, over the frame's buckets with start -1 and
			// the full value count.
			this.performCategoryStyleOverride(
				buckets, 
				-1,
				this.getValueColumn().getCount(),
				this.getCachedXAxis(), 
				scalerArgs,
				view.getIsThumbnailView()
				);
		}

		// apply style
		Path polyItem1 = splineView.getLine0();
		Path polyItem2 = splineView.getLine1();

		Path polyItem3 = splineView.getFillArea();

		this.renderManager.setShapeAppearance(polyItem1, true, false, true, false);

		this.renderManager.setShapeAppearance(polyItem2, true, false, true, false);

		this.renderManager.setShapeAppearance(polyItem3, false, true, false, false);
		// The fill is drawn at three quarters of the render opacity, e.g. 0.8 gives 0.6.
		polyItem3.setOpacity(this.renderManager.actualRenderOpacity * .75);

		//reconstruct graphic
		if (view.checkFrameDirty(frame))
		{
			// Geometry is rebuilt only for a dirty frame, connecting data gaps and not plotting
			// unknown values; the frame version is then recorded, so an unchanged frame is not
			// rasterized again.
			splineView.rasterizeSpline(
				buckets.getCount(), 
				buckets, 
				true,
				UnknownValuePlotting.DONT_PLOT, 
				this.getLineClipper(buckets, buckets.getCount() - 1, view.getViewport(), view.getWindowRect()), 
				bucketSize, 
				this.getActualResolution()
				); 

			//get newly modified frame version
			view.updateFrameVersion(frame);
		}
	}

	public boolean getIsSpline()
	{
		return true;
	}

	/** Called when creating the external object. */
	Object _createExternal()
	{
		return new IgaSplineSeries();
	}
	
}
