/*
 * Chart series fragment that renders one stacked line series as two polylines with a translucent
 * filled polygon between them, and hit-tests those shapes. onViewCreated caches the typed view,
 * and the hit tests read its paths, so they need that view to exist and to have been rasterized.
 * renderFrame prepares shared render settings, applies any per-category style override, styles the
 * three paths and then hands the frame's buckets to the line rasterizer.
 */
package com.lorvotor.mobile.controls;

class LineFragment extends FragmentBase 
{
    private LineFragmentView _lineFragmentView;
    public LineFragmentView setLineFragmentView(LineFragmentView value) { return _lineFragmentView = value; }
    public LineFragmentView getLineFragmentView() { return _lineFragmentView; }

    /**
     * The base class is notified first, and then the view is kept as a LineFragmentView for later
     * use by the hit tests.
     */
    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);
        this.setLineFragmentView((LineFragmentView)view);
    }

    public void renderFrame(CategoryFrame frame, CategorySeriesView view) 
    {
    	super.renderFrame(frame, view);

    	// Final copy of the frame so the anonymous callbacks below can read its buckets; each
    	// callback reads one column of a bucket row (column 0 is the x position).
    	final CategoryFrame frame1 = frame;
			
    	Func__2<Integer, Double> xCallback = new Func__2<Integer, Double>() {
      		public Double invoke(Integer i) {
      			double result = 0;
      			result = frame1.buckets.inner[i][0];
      			return result;
      		}
    	};

    	Func__2<Integer, Double> lowCallback = new Func__2<Integer, Double>() {
      		public Double invoke(Integer i) {
      			double result = 0;
      			result = frame1.buckets.inner[i][1];
      			return result;
      		}
    	};
			
    	Func__2<Integer, Double> highCallback = new Func__2<Integer, Double>() {
     			public Double invoke(Integer i) {
      			double result = 0;
      			result =  frame1.buckets.inner[i][0];
      			return result;
      		}
    	};
			
    	Func__2<Integer, Double> fillAreaCallback = new Func__2<Integer, Double>() {
      		public Double invoke(Integer i) {
      			double result = 0;
      			result = frame1.buckets.inner[i][2];
      			return result;
      		}
    	};
    	
    	// The rasterizer is told whether the x axis is a sorting axis, based on whether it
    	// implements ISortingAxis.
    	this.getLineRasterizer().setIsSortingAxis(Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null);
			
    	int bucketSize = view.getBucketCalculator().bucketSize;
			
    	LineFragmentView lineFragmentView = (LineFragmentView) Caster.dynamicCast(view, LineFragmentView.class);
			
    	Rect viewport = this.getEffectiveViewport(view);
			
    	List__1<double[]> buckets = frame1.buckets;
			
    	// Render settings are set up before the override check below, because getOverrideArgs is
    	// read from the same renderManager once this call returns.
    	renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems") { public Object[] invoke(int i, int j) {
    		return LineFragment.this.getCategoryItems(i,j);
    	}},
    	this.getBucketSize(view), this.getFirstBucket(view));
			
    	boolean renderOverrides = renderManager.getOverrideArgs() != null;
			
    	// The per-category style override runs only when override arguments exist, and then uses a
    	// scaler built from the view's window, its viewport and the axis inversion.
    	if (renderOverrides) 
    	{
    		ScalerParams scalerParams = new ScalerParams(view.getWindowRect(), view.getViewport(), this.getCachedXAxis().getIsInverted(), viewport);
          
    		this.performCategoryStyleOverride(buckets, -1, this.getValueColumn().getCount(), this.getCachedXAxis(), scalerParams, view.getIsThumbnailView());
    	}
    	    
    	// Both polylines are styled for stroke and the polygon for fill, matching the
    	// outline-plus-area look.
    	renderManager.setShapeAppearance(lineFragmentView.polyline0, true, false, true, false);

    	renderManager.setShapeAppearance(lineFragmentView.polyline1, true, false, true, false);

    	renderManager.setShapeAppearance(lineFragmentView.polygon01, false, true, false, false);
    	// The fill is drawn at three quarters of the series opacity; for example 0.8 becomes 0.6.
    	lineFragmentView.polygon01.setOpacity(renderManager.actualRenderOpacity * .75);
    	 
    	// Unknown values are always linearly interpolated here, and the line is rasterized on
    	// every frame with no dirty-frame check; the clipper is built from the last bucket index.
    	this.getLineRasterizer().rasterizePolylinePaths(lineFragmentView.polyline0, lineFragmentView.polygon01, lineFragmentView.polyline1, frame1.buckets.getCount(), 
    		frame1.buckets, true, UnknownValuePlotting.LINEAR_INTERPOLATE, this.getLineClipper(frame1.buckets, frame1.buckets.getCount() - 1, view.getViewport(), view.getWindowRect()), 
    		bucketSize, this.getActualResolution());
     
    }
    
    public CategoryMode preferredCategoryMode(CategoryAxisBase axis)
	{
    	return CategoryMode.MODE0;
	}
	
	protected SeriesView createView() 
	{
    	return new LineFragmentView(this);
	}
	
	public LineFragment()
	{
	  	this.setDefaultStyleKey(LineFragment.class);
	}
	
	
	/**
	 * Returns true on the first match, checking in order the two strokes, then the filled area,
	 * then the markers.
	 */
	@Override
	public boolean testHit(Point point, boolean exact)
	{
		if (this.testNearStrokes(point, exact))
		{
			return true;
		}
		if (testRangeAreaOver(point, exact))
		{
			return true;
		}
		if (testMarkersOver(point, exact))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Each polyline's data is cast to PathGeometry, so it must hold path geometry by the time a
	 * hit test runs.
	 */
	private boolean testNearStrokes(Point point, boolean exact)
	{
		if (testNearStroke(point, exact, (PathGeometry) this.getLineFragmentView().polyline0.getData()))
		{
			return true;
		}
		if (testNearStroke(point, exact, (PathGeometry) this.getLineFragmentView().polyline1.getData()))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Tests only whether the point lies inside the polygon; the exact flag is not passed on.
	 */
	protected boolean testRangeAreaOver(Point point, boolean exact)
    {
		if (testOverPoly(point, (PathGeometry)getLineFragmentView().polygon01.getData()))
		{
			return true;
		}
		return false;
    }
	
	@Override
	public boolean getIsLineOnly() 
	{
		return true;
	}
	
	@Override
    Object _createExternal()
	{
		return new IgaLineFragment();
	}
	
	public boolean getIsAreaOrLine()
	{
	    return true;
	}
	
	/**
	 * Base cleanup runs first, then all six paths of the line view are emptied; the view argument
	 * must be a LineFragmentView or the cast fails.
	 */
	@Override
	public void clearRendering(boolean forceClearIndicator, SeriesView view)
	{
	        super.clearRendering(forceClearIndicator, view);
	        LineFragmentView lineFragmentView = (LineFragmentView) view;
	        lineFragmentView.clearLine();
	}
}
