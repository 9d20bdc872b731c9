/*
 * Horizontal category line series. Its view draws two lines and a fill area, and it has an
 * UnknownValuePlotting dependency property that decides how missing values appear. renderFrame
 * sets up shared render settings, applies any per-category style override, styles the paths and
 * rasterizes only frames the view reports as dirty. When the unknown-value property changes, the
 * frame preparer's skip setting is updated and the series is re-rendered.
 */
package com.lorvotor.mobile.controls;

class LineSeries extends HorizontalAnchoredCategorySeries implements IUnknownValuePlotting 
{
    private static final String UnknownValuePlottingPropertyName = "UnknownValuePlotting";
  
    // line view
    private LineSeriesView _lineView;
    /**
     * Set from onViewCreated, so it is only available once the base class has created the view.
     */
    public LineSeriesView setLineView(LineSeriesView value) { return _lineView = value; }
    public LineSeriesView getLineView() { return _lineView; }

    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);
        this.setLineView((LineSeriesView)view);
    }
    
    public LineSeries()
    {
        super();
        // The rasterizer is created in the constructor, before any render pass reads it.
        this.setLineRasterizer(new CategoryLineRasterizer());

        this.setDefaultStyleKey(LineSeries.class);

        // Starts in category mode 0, and preferredCategoryMode returns whatever mode is current.
        this.setCategoryMode(CategoryMode.MODE0); // change to mode 0
    }
    
    private CategoryLineRasterizer _lineRasterizer;
    public CategoryLineRasterizer setLineRasterizer(CategoryLineRasterizer value) { return _lineRasterizer = value; }
    public CategoryLineRasterizer getLineRasterizer() { return _lineRasterizer; }

    public CategoryMode preferredCategoryMode(CategoryAxisBase xAxis)
    {
        return this.getCategoryMode();
    }

    protected SeriesView createView() 
    {
        return new LineSeriesView(this);
    }

    /**
     * The base clears first, then the line view empties its own paths; a view of any other type
     * fails the cast.
     */
    public void clearRendering(boolean forceClearIndicator, SeriesView view)
    {
        super.clearRendering(forceClearIndicator, view);
        LineSeriesView lineView = (LineSeriesView)view;
        lineView.clearLine();
    }

    public void renderFrame(CategoryFrame frame, CategorySeriesView view)
    {
        super.renderFrame(frame, view);
       

        int bucketSize = view.getBucketCalculator().bucketSize;        
        LineSeriesView lineView = (LineSeriesView)Caster.dynamicCast(view, LineSeriesView.class);

        List__1<double[]> buckets = frame.buckets;

        Rect viewport = this.getEffectiveViewport(view);


        renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems") { public Object[] invoke(int i, int j) {
              return LineSeries.this.getCategoryItems(i,j);
          }},
          this.getBucketSize(view), this.getFirstBucket(view));

        // Override arguments exist only if initCategoryRenderSettings above produced them, so
        // these two steps must stay in this order.
        boolean renderOverrides = renderManager.getOverrideArgs() != null;

        if (renderOverrides)
        {
            ScalerParams scalerParams = new ScalerParams(view.getWindowRect(), view.getViewport(), this.getCachedXAxis().getIsInverted(), viewport);

            this.performCategoryStyleOverride(buckets, -1, this.getValueColumn().getCount(), this.getCachedXAxis(), scalerParams, view.getIsThumbnailView());

        }

        Path line0 = lineView.getLine0();
        Path line1 = lineView.getLine1();
        Path fillArea = lineView.getFillArea();
                           
        renderManager.setShapeAppearance(line0, true, false, true, false);

        renderManager.setShapeAppearance(line1, true, false, true, false);

        renderManager.setShapeAppearance(fillArea, false, true, false, false);
        // The fill is drawn at three quarters of the series opacity.
        fillArea.setOpacity(renderManager.actualRenderOpacity * .75);


          // Rasterizing happens only when the frame changed since the view last recorded it, and
          // the version is updated right after, so an unchanged frame is not redrawn.
          if (view.checkFrameDirty(frame))
		  {
              // Unlike LineFragment, the unknown-value mode here comes from the property rather
              // than always interpolating.
              lineView.rasterizeLine(buckets.getCount(), buckets, true, this.getUnknownValuePlotting(),
                  this.getLineClipper(buckets, buckets.getCount() - 1, view.getViewport(), view.getWindowRect()), bucketSize, this.getActualResolution());

              view.updateFrameVersion(frame);

		  }
            
       
    }

    
        /**
     * Defines the treatment of unknown values.
     * This is a dependency property.
     */
    
    public static DependencyProperty unknownValuePlottingProperty = DependencyProperty.register(UnknownValuePlottingPropertyName, UnknownValuePlotting.class, LineSeries.class, new PropertyMetadata(UnknownValuePlotting.DONT_PLOT, new PropertyChangedCallback() { public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
    	((LineSeries)d).raisePropertyChanged(UnknownValuePlottingPropertyName, e.getOldValue(), e.getNewValue());
    } }));

    public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value) {
        // Stored through the dependency property system, whose change callback raises a
        // property-changed notification with the old and new values.
        this.setValue(LineSeries.unknownValuePlottingProperty, value); 
        return value;
    }
    
    @Override
	public UnknownValuePlotting getUnknownValuePlotting() {
        return (UnknownValuePlotting)this.getValue(LineSeries.unknownValuePlottingProperty);
    }

    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
        if (UnknownValuePlottingPropertyName.equals(propertyName)) {
            // Unknowns are skipped during frame preparation only for linear interpolation, so the
            // line can be drawn across the gaps; any other mode keeps them. A new render and a
            // thumbnail update then follow.
            this.getFramePreparer().setSkipUnknowns(this.getUnknownValuePlotting() == UnknownValuePlotting.LINEAR_INTERPOLATE);
            this.renderSeries(false);
            this.notifyThumbnailAppearanceChanged();
        }
    }
 
      	@Override
  	public boolean getIsLineOnly() 
  	{
  		return true;
  	}
  	
	/*internal*/ @Override
    Object _createExternal()
    {
        return new IgaLineSeries();
    }   
	
	public boolean getIsAreaOrLine()
	{
		return true;
	}
	
}
