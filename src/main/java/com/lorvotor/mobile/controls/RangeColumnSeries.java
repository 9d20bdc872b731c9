/*
 * Draws a category series as one rectangle per data bucket, spanning the bucket's two range values
 * vertically and one axis group width horizontally. The series creates a RangeColumnSeriesView and
 * keeps it through onViewCreated. renderFrame fills that view's pooled rectangles from the frame's
 * buckets, applying the RadiusX/RadiusY corner radii and any per-category style override.
 * clearRendering empties the pool when axes are reset. getSeriesValueBoundingBox rebuilds the same
 * column geometry for the bucket nearest a point.
 */
package com.lorvotor.mobile.controls;

class RangeColumnSeries extends HorizontalRangeCategorySeries
{
    public static final String RadiusXPropertyName = "RadiusX";
    public static final String RadiusYPropertyName = "RadiusY";
    
    /**
     * Defaults to 0; each change is reported through raisePropertyChanged under
     * RadiusXPropertyName, with the old and new values.
     */
    public static DependencyProperty radiusXProperty = DependencyProperty.register(RadiusXPropertyName, Double.class,
        RangeColumnSeries.class, new PropertyMetadata(0d, new PropertyChangedCallback()
        {
        public void invoke (DependencyObject s, DependencyPropertyChangedEventArgs e)
        {
            ((RangeColumnSeries) s).raisePropertyChanged((RadiusXPropertyName), (e.getOldValue()), (e.getNewValue()));
        }
        }));
    
    /**
     * Same pattern as radiusXProperty: default 0, with changes raised under RadiusYPropertyName.
     */
    public static DependencyProperty radiusYProperty = DependencyProperty.register(RadiusYPropertyName, Double.class,
        RangeColumnSeries.class, new PropertyMetadata(0d, new PropertyChangedCallback()
        {
        public void invoke (DependencyObject s, DependencyPropertyChangedEventArgs e)
        {
            ((RangeColumnSeries) s).raisePropertyChanged((RadiusYPropertyName), (e.getOldValue()), (e.getNewValue()));
        }
        }));
    
    private RangeColumnSeriesView _rangeColumnView;
    /**
     * Uses the base resolution when Resolution is set (not NaN), and otherwise falls back to the
     * column series default.
     */
    protected double resolveActualResolution()
    {
        if ( ! Double .isNaN(getResolution()))
        {
            return super.resolveActualResolution();
        }
        return Defaults.columnSeries_Resolution;
    }
    
    protected SeriesView createView()
    {
        return new RangeColumnSeriesView (this);
    }
    
    /**
     * The cast assumes the view came from createView, so getRangeColumnView is only valid once
     * this has run.
     */
    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);
        setRangeColumnView((RangeColumnSeriesView)view);
    }
    
    public RangeColumnSeriesView setRangeColumnView(RangeColumnSeriesView value)
    {
        _rangeColumnView = value;
        return value;
    }
    
    public RangeColumnSeriesView getRangeColumnView()
    {
        return _rangeColumnView;
    }
    
    public RangeColumnSeries()
    {
        this.setDefaultStyleKey((RangeColumnSeries.class));
    }
    
    public double setRadiusX(double value)
    {
        setValue(radiusXProperty, value);
        return value;
    }
    
    public double getRadiusX()
    {
        return  ((Double)(getValue(radiusXProperty)));
    }
    
    public double setRadiusY(double value)
    {
        setValue(radiusYProperty, value);
        return value;
    }
    
    public double getRadiusY()
    {
        return  ((Double)(getValue(radiusYProperty)));
    }
    
    /**
     * Always asks for MODE2, whatever axis is passed.
     */
    public CategoryMode preferredCategoryMode(CategoryAxisBase axis)
    {
        return CategoryMode.MODE2;
    }
    
    /**
     * Returns an empty rect when either axis is missing or no matching buckets are found.
     * Otherwise it compares the point's converted X with the centers of the lower and upper
     * candidate buckets. It returns the nearer bucket's column rect: centered on the bucket X, one
     * group wide, and running from the smaller to the larger range value.
     */
    public Rect getSeriesValueBoundingBox(Point point)
    {
        if (getXAxis() == null || getYAxis() == null)
        {
            return Rect.getEmpty();
        }
        Point converted = fromWorldPosition((point));
        Rect windowRect = getView().getWindowRect();
        Rect viewport = getView().getViewport();
        Rect effectiveViewport = getEffectiveViewport(getView());
        ScalerParams scalerParams = new ScalerParams(windowRect, viewport, getYAxis().getIsInverted(), effectiveViewport);
        scalerParams.setReferenceValue(getReferenceValue());
        double [][] boundingBuckets = getMatchingBuckets(getCategoryAxis(), currentFrame.buckets, getBucketSize(getView()),
            getFirstBucket(getView()), point, true);
        if (boundingBuckets == null)
        {
            return Rect.getEmpty();
        }
        double [] lower = boundingBuckets[0];
        double [] upper = boundingBuckets[1];
        double lowerDiff = Math .abs(converted.getX() - lower[0]);
        double upperDiff = Math .abs(converted.getX() - upper[0]);
        double x = getXAxis().getGroupSize(windowRect, viewport, effectiveViewport);
        // Ties go to the upper bucket. Example: converted X is 105, the lower center is 100 and
        // the upper center is 120. The diffs are 5 and 15, so the lower bucket's rect is returned.
        if (lowerDiff < upperDiff)
        {
            return new Rect(lower[0] - 0.5 * x, Math .min(lower[1], lower[2]), x, Math .max(lower[1], lower[2]) -
                Math .min(lower[1], lower [2]));
        }
        return new Rect(upper[0] - 0.5 * x, Math .min(upper[1], upper[2]), x, Math .max(upper[1], upper[2]) -
            Math .min(upper[1], upper[2]));
    }
    
    /**
     * Shapes are tested before markers, and the first hit ends the test.
     */
    public boolean testHit(Point pp, boolean includeAll)
    {
        if (testShapesOver((pp), includeAll))
        {
            return true;
        }
        if (testMarkersOver((pp), includeAll))
        {
            return true;
        }
        return false;
    }
    
    public void clearRendering(boolean resetAxes, SeriesView sv)
    {
        super.clearRendering(resetAxes, sv);
        RangeColumnSeriesView view = (RangeColumnSeriesView)sv;
        // Columns are only emptied when axes are reset; otherwise the pooled rectangles are kept
        // for the next frame.
        if (resetAxes)
        {
            if (view.getColumns() != null)
            {
                view.getColumns().setCount(0);
            }
        }
    }
    
    public double getItemSpan()
    {
        return getXAxis().getGroupSize(getView().getWindowRect(), getView().getViewport(), getEffectiveViewport(getView()));
    }
    
    /**
     * Places one pooled rectangle per usable bucket, sets its size, appearance and corner radii,
     * then trims the pool to the number used and records the frame version on the view.
     */
    public void renderFrame(final CategoryFrame frame, final CategorySeriesView sv)
    {
        super.renderFrame(frame, sv);
        RangeColumnSeriesView view = (RangeColumnSeriesView)Caster.dynamicCast(sv, (RangeColumnSeriesView.class));
        final List__1 <double [] > buckets = frame.buckets;
        
        final Rect windowRect = sv.getWindowRect();
        final Rect viewport = sv.getViewport();
        final Rect effectiveViewport = getEffectiveViewport(sv);
        double x = getXAxis().getGroupSize(windowRect, viewport, effectiveViewport);
        // A NaN or infinite group width gives no usable column width, so all columns are released
        // and nothing is drawn.
        if (Double .isNaN(x) || Double .isInfinite(x))
        {
            view.getColumns().setCount(0);
            return;
        }
        
        GetCategoryItemsHandler getCategoryItemsHandler =
            new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.CategorySeries.GetCategoryItems")
            {
            public Object [] invoke(int storage, int corrected)
            {
                return RangeColumnSeries .this.getCategoryItems(storage, corrected);
            }
            };
        renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), getCategoryItemsHandler,
            getBucketSize(sv), getFirstBucket(sv));
        // Both initial and actual radii start from the properties. The style override step may
        // change the actual values, and those are what each rectangle receives.
        renderManager.initialRenderRadiusX = getRadiusX();
        renderManager.initialRenderRadiusY = getRadiusY();
        renderManager.actualRenderRadiusX = getRadiusX();
        renderManager.actualRenderRadiusY = getRadiusY();
        
        final boolean overrideCategoryStyle = renderManager.getOverrideArgs() != null;
        
        getXAxis().getIsSorting();
        //let us not use item index here, but store an index of columns shown on canvas
        int storage = 0;
        
        // The low column's count is passed unchanged to the style override for every bucket.
        int offset = getLowColumn().getCount();
        final CategoryAxisBase xAxis = getXAxis();
        
        final ScalerParams scalerParams = new ScalerParams(windowRect, viewport, getXAxis().getIsInverted(),
            effectiveViewport);
        
        // Each bucket holds the center X at [0] and the two range values at [1] and [2], in either
        // order. Example: bucket {100, 70, 40} with group width 20 gives left 90, top 40 and
        // height 30.
        for (int ii = 0; ii < buckets.getCount(); ii++)
        {
            double left = buckets.inner [ii][0] - 0.5 * x;
            double top = Math .min(buckets.inner [ii][1], buckets.inner [ii][2]);
            double bottom = Math .max(buckets.inner [ii][1], buckets.inner [ii][2]);
            double height = Math .abs(bottom - top);
            // Skipped buckets take no rectangle, so storage counts only drawn columns and can fall
            // behind ii.
            if (Double .isInfinite(height) || Double .isNaN(height))
            {
                continue;
            }
            Rectangle columnShape = view.getColumns().getItem(storage);
            storage++;
            columnShape.setWidth(x);
            columnShape.setHeight(height);
            
            if (overrideCategoryStyle)
            {
                performCategoryStyleOverride(buckets, ii, offset, xAxis, scalerParams, sv.getIsThumbnailView());
            }
            
            renderManager.setShapeAppearance(columnShape, false, false, false, false);
            columnShape.setRadiusX(renderManager.actualRenderRadiusX);
            columnShape.setRadiusY(renderManager.actualRenderRadiusY);
            
            view.positionRectangle(columnShape, left, top);
        }
        
        // Trimming the pool to storage releases rectangles left over from an earlier frame that
        // had more columns.
        view.getColumns().setCount(storage);
        sv.updateFrameVersion(frame);
    }
    
    Object _createExternal()
    {
        return new IgaRangeColumnSeries ();
    }
    
    /**
     * Each column is reported as its own element, the series as column-shaped, and markerless
     * display as preferred.
     */
    public boolean getHasIndividualElements()
    {
        return true;
    }
    
    public boolean getIsColumn()
    {
        return true;
    }
    
    public boolean getIsMarkerlessDisplayPreferred()
    {
        return true;
    }
    
}
