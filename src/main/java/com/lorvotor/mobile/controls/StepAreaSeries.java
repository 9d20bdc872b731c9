package com.lorvotor.mobile.controls;

class StepAreaSeries extends HorizontalAnchoredCategorySeries 
{
    @Override
    protected SeriesView createView() 
    {
        return new StepAreaSeriesView(this);
    }

    @Override
    public void onViewCreated(SeriesView view) 
    {
        super.onViewCreated(view);
        setStepAreaView((StepAreaSeriesView)view);
    }

    private StepAreaSeriesView _stepAreaView;
    public StepAreaSeriesView setStepAreaView(StepAreaSeriesView value) 
    { 
        _stepAreaView = value; 
        return value; 
    }
    public StepAreaSeriesView getStepAreaView() 
    { 
        return _stepAreaView; 
    }

    @Override
    public SeriesVisibleRangeMode resolveVisibleRangeMode() 
    {
        // For this series AUTO resolves to INCLUDE_REFERENCE_VALUE. Every other mode goes to the
        // base resolution.
        if (getVisibleRangeMode() == SeriesVisibleRangeMode.AUTO)
        {
            return SeriesVisibleRangeMode.INCLUDE_REFERENCE_VALUE;
        }

        return super.resolveVisibleRangeMode();
    }

    public StepAreaSeries()
    {
        // The view rasterizes through this rasterizer, so a rasterizer set later affects every
        // following frame.
        setLineRasterizer(new CategoryLineRasterizer());
        setDefaultStyleKey(StepAreaSeries.class);
    }
    
    private CategoryLineRasterizer _lineRasterizer;
    public CategoryLineRasterizer getLineRasterizer() 
    {
        return _lineRasterizer; 
    }
    public CategoryLineRasterizer setLineRasterizer(CategoryLineRasterizer value) 
    {
        _lineRasterizer = value; 
        return value; 
    }
    
    @Override
    public CategoryMode preferredCategoryMode(CategoryAxisBase categoryAxisModel) 
    {
        //if column axis model is sorting use mode0 so we get a bucket for each title that we can space equally, otherwise mode1
        boolean isSortingAxis = Caster.dynamicCast(categoryAxisModel, ISortingAxis.class) != null;
        return isSortingAxis ? CategoryMode.MODE0 : CategoryMode.MODE1;
    }
    
    @Override
    public void clearRendering(boolean clearSelections, SeriesView view) 
    {        
        // The base clears its rendering first, then the four step paths are emptied.
        super.clearRendering(clearSelections, view);
        ((StepAreaSeriesView)view).clearStepArea();
    }
    
    @Override
    protected CategoryTransitionInMode getDefaultTransitionInMode() 
    { 
        return CategoryTransitionInMode.FROM_ZERO; 
    }
    
    @Override
    public double getInterpolatedSeriesValue(double fraction, IList__1<Double> valueColumn, int sha,int stx, int sty, int height, double size, boolean isClip) 
    {
        // An index outside the value column yields NaN instead of throwing.
        double s = Double.NaN;
        if (sha >= 0 && sha < valueColumn.getCount()) {
            s = valueColumn.getItem(sha);
        }
        double e = Double.NaN;
        if (stx >= 0 && stx < valueColumn.getCount()) {
            e = valueColumn.getItem(stx);
        }

        if (height == 0)
        {
            return e;
        }
        else if (sty == valueColumn.getCount() -1)
        {
            //return the start for the last point to always start from 0 and not in the middle, looks inconsistent otherwise
            return s;
        }

        // When not clipping and the size is nonzero, a missing neighbour falls back to the known
        // side, but only on the half of the step nearest the known value.
        if (Double.isNaN(e) && size != 0 && fraction <= 0.5 && !isClip)
        {
            return s;
        }
        else if (Double.isNaN(s) && size != 0 && fraction >= 0.5 && !isClip)
        {
            return e;
        }

        // A step has no interpolation: each half takes one value. With s = 3, e = 7 and fraction
        // 0.6 the result is 7. A fraction of exactly 0.5 gives s.
        return fraction > 0.5 ? e : s;
    }

    /**
     * Row i belongs to bucket i / 2. Off a sorting axis, the edges are the bucket centre plus or
     * minus half a bucket. With centre 100 and half 10, an even row runs 90 to 110 and an odd row
     * runs 110 to 90.
     */
    private double getXValue(int i, boolean isClosed, final CategoryFrame frame, double halfBucketSize, boolean isSortingAxis)
    {
        if (isClosed)
        {
            //odd indices use the next bucket when there is one
            if (isSortingAxis)
            {
                // On a sorting axis, odd rows end at the next bucket's X. The last bucket falls
                // back to its own X.
                return !((i & 0x1) == 0) && (i / 2 + 1) < frame.buckets.getCount()
                    ? frame.buckets.inner[i / 2 + 1][0]
                    : frame.buckets.inner[i / 2][0] ;
            }
            else
            {
                //use below to apply half bucket size and stil work with sorting axis b/c frame isn't getting filled with half buckets
                return frame.buckets.inner[i / 2][0] + (((i & 0x1) == 1) ? -halfBucketSize : halfBucketSize);
            }
        }
        else
        {
            if (isSortingAxis)
            {
                return !((i & 0x1) == 0) && (i / 2 + 1) < frame.buckets.getCount()
                    ? frame.buckets.inner[i / 2 + 1][0]
                    : frame.buckets.inner[i / 2][0];
            }
            else
            {
                //use below to apply half bucket size and stil work with sorting axis b/c frame isn't getting filled with half buckets
                return frame.buckets.inner[i / 2][0] + (((i & 0x1) == 0) ? -halfBucketSize : halfBucketSize);
            }
        }
    }    
    
    @Override
    public void renderFrame(final CategoryFrame frame, final CategorySeriesView svi) 
    {
        super.renderFrame(frame, svi);

        Rect wndRect = svi.getWindowRect();
        Rect vp = svi.getViewport();
		
		Rect effVp = getEffectiveViewport(svi);

        boolean isSortingAxis = Caster.dynamicCast(getCachedXAxis(), ISortingAxis.class) != null;

        //get the corresponding y points for start and stop
        //both are represented by rows of 4 elements (startX, startY, endX, endY)
        double halfBucketSize = getCachedXAxis() != null ? getCachedXAxis().getCategorySize(wndRect, vp, effVp) * 0.5 : 0;
		// An inverted axis negates the half width, so every step edge flips side.
		halfBucketSize = (getCachedXAxis() != null && getCachedXAxis().getIsInverted()) ? -halfBucketSize : halfBucketSize;

        //two points per bucket, one for each edge of the step
		final int len = frame.buckets.getCount() * 2, actualLen = len;
        List__1<double[]> line = new List__1<double[]>(new TypeInfo(double[].class), len);
        
        // Render settings are initialised before getOverrideArgs is checked below. Checking in the
        // other order would see stale override state.
        renderManager.initCategoryRenderSettings(this, shouldOverrideCategoryStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.HorizontalAnchoredCategorySeries.GetCategoryItems") {
            public Object[] invoke(int bucketInd, int index) { return getCategoryItems(bucketInd,index); }}, getBucketSize(svi), getFirstBucket(svi));

        boolean performStyleOverride = renderManager.getOverrideArgs() != null;

        for (int i = 0; i < len; i++)
        {
            // Both rows of a bucket carry that bucket's column 1 and column 2 Y values. Only their
            // X edges differ.
            line.add(new double[] { getXValue(i, false, frame, halfBucketSize, isSortingAxis),
                frame.buckets.inner[i / 2][1],
                getXValue(i, true, frame, halfBucketSize, isSortingAxis),
                frame.buckets.inner[i / 2][2]});
        }

		int bucketSize = getCategoryView().getBucketCalculator().bucketSize;
		
        if (performStyleOverride)
        {
            ScalerParams sp = new ScalerParams(svi.getWindowRect(), svi.getViewport(), getCachedXAxis().getIsInverted(), getEffectiveViewport(svi));
            performCategoryStyleOverride(line, -1, getValueColumn().getCount(), getCachedXAxis(), sp, svi.getIsThumbnailView());
        }

        StepAreaSeriesView psv = (StepAreaSeriesView)Caster.dynamicCast(svi, StepAreaSeriesView.class);
        Path pl0 = psv.getPolyline0();
        Path pl1 = psv.getPolyline1();
        Path pg0 = psv.getPolygon0();
        Path pg1 = psv.getPolygon1();
        // Polylines are set up as stroked outlines and polygons as filled areas.
        renderManager.setShapeAppearance(pl0, true, false, true, true);
        renderManager.setShapeAppearance(pl1, true, false, true, true);
        renderManager.setShapeAppearance(pg0, false, true, false, false);
        renderManager.setShapeAppearance(pg1, false, true, false, false);

        //might need to change this -- const plotting flag will not do
        if (svi.checkFrameDirty(frame))
        {
            Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> terminate =
            new Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean>()
            {
                // Only the first point collection is closed, using the full row count. The other
                // arguments are ignored.
                public void invoke(PointCollection p1, PointCollection p2, PointCollection p3, PointCollection p4, Boolean termType) 
                { terminatePolygon(p1, actualLen, svi); }
            };            

            ((StepAreaSeriesView)svi).rasterizeStepArea(actualLen, line, false, bucketSize, getActualResolution(), terminate, UnknownValuePlotting.DONT_PLOT, getLineClipper(line, line.getCount()-1, svi.getViewport(), svi.getWindowRect(), true));

            // Recording the frame version skips re-rasterizing when checkFrameDirty next sees the
            // same frame.
            svi.updateFrameVersion(frame);
        }

        NumericYAxis vAx = (NumericYAxis)fetchYAxis();

        ((StepAreaSeriesView)svi).getPolygon0().setOpacity(renderManager.actualRenderOpacity * getActualAreaFillOpacity());
        //make translucent area opacity halfway, though stylable independently
        ((StepAreaSeriesView)svi).getPolygon1().setOpacity(renderManager.actualRenderOpacity*0.5 * getActualAreaFillOpacity());
    }
    
    @Override
    protected SeriesHitTestMode getResolvedHitTestMode() 
    {
        if(this.getHitTestMode() == SeriesHitTestMode.AUTO)
        {
            // intentionally returning a different value than the public property so that the publicly visible property can be set to Auto without breaking the view code.  This should be fine since both styled shape rendering as well as color encoded rendering are currently supported.
            return SeriesHitTestMode.COLOR_ENCODED;
        }
        else
        {
            return super.getResolvedHitTestMode();
        }
    }
    
    @Override
    public boolean getIsArea()
    {
    	return true;
    }
    
    @Override
    public boolean getIsAreaOrLine()
    {
    	return true;
    }
    
    @Override
    public boolean getIsStep()
    {
    	return true;
    }
    
    /**
     * Along with the step, area and area-or-line flags above, this marks the series as preferring
     * no markers.
     */
    @Override
    public boolean getIsMarkerlessDisplayPreferred()
    {
    	return true;
    }
    
    @Override
    Object _createExternal()
    {
        return new IgaStepAreaSeries();
    }

}
