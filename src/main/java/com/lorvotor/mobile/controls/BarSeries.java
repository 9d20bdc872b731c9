/*
 * Horizontal bar series: categories run along the Y axis and numeric values along the X axis. A
 * frame preparer built in the constructor fills each frame with buckets, and in the code here
 * bucket element 0 is a pixel position on the category axis and element 1 is a pixel position on
 * the value axis. renderFrame turns every bucket into one rectangle that runs from the X axis
 * reference value to that bucket's value. getSeriesValueBoundingBox and scrollIntoView use the
 * same geometry for hit areas and navigation. Data and property changes recompute buckets and
 * re-render.
 */
package com.lorvotor.mobile.controls;

class BarSeries extends VerticalAnchoredCategorySeries implements IBarSeries
{
    @Override
    protected double resolveActualResolution()
    {
        // A set (non-NaN) resolution goes through the base logic; NaN falls back to the column
        // series default.
        if(!Double.isNaN(getResolution()))
        {
            return super.resolveActualResolution();
        }
        
        return Defaults.columnSeries_Resolution;
    }
    
    @Override
    protected SeriesView createView()
    {
        return new BarSeriesView(this);
    }
    
    @Override
    protected CategoryTransitionInMode getDefaultTransitionInMode() {
        return CategoryTransitionInMode.FROM_ZERO;
    }
    
    @Override
    public SeriesVisibleRangeMode resolveVisibleRangeMode() {
        // AUTO becomes INCLUDE_REFERENCE_VALUE so the range always contains the reference value
        // the bars grow from; any other mode is resolved by the base class.
        if (getVisibleRangeMode() == SeriesVisibleRangeMode.AUTO) {
            return SeriesVisibleRangeMode.INCLUDE_REFERENCE_VALUE;
        }
        return super.resolveVisibleRangeMode();
    }

    @Override
    public void onViewCreated(SeriesView view) 
	{		
		super.onViewCreated(view);
		// The cast throws for any view that is not a BarSeriesView, so only views from createView
		// should reach here.
		setBarView((BarSeriesView) view);
	}
	
    private BarSeriesView _barView;
    
	/**
	 * Returns the value it stores, like the other setters in this class.
	 */
	public BarSeriesView setBarView(BarSeriesView value) 
	{
		
		_barView = value;
		return value;
	}

	
	public BarSeriesView getBarView() {
		return _barView;
	}
	
	@Override
    public Rect getSeriesValueBoundingBox(Point valuePosition)
    {
        // With no axes or no buckets there is no bar to measure, and the empty rect is returned.
        if (getXAxis() == null || getYAxis() == null || this.currentFrame.buckets.getCount() == 0)
        {
            return Rect.getEmpty();
        }

        Rect windowRect = this.getView().getWindowRect(); 
        Rect viewport = this.getView().getViewport();
        Rect effectiveViewport = this.getEffectiveViewport(getView());
        ScalerParams scalerParams = new ScalerParams(windowRect, viewport, getXAxis().getIsInverted(), effectiveViewport);
        Point rayStart = fromWorldPosition(valuePosition);
        
        // The data indices on either side of the position are mapped to buckets relative to the
        // first visible bucket, then clamped to 0..count-1.
        int bottomIndex = getPreviousOrExactIndex(valuePosition, true);
        int topIndex = getNextOrExactIndex(valuePosition, true);

        // Example: index 7, bucket size 3 and first bucket 1 give floor(7/3) = 2, minus 1, so
        // bucket 1.
        int bottomBucket = (int)Math.floor((double)bottomIndex / getBucketSize(getView()));
        int topBucket = (int)Math.floor((double)topIndex / getBucketSize(getView()));
        bottomBucket -= getFirstBucket(getView());
        topBucket -= getFirstBucket(getView());
        if (bottomBucket < 0) { bottomBucket = 0; }
        if (bottomBucket > this.currentFrame.buckets.getCount() - 1) { bottomBucket = this.currentFrame.buckets.getCount() - 1; }
        if (topBucket < 0) { topBucket = 0; }
        if (topBucket > this.currentFrame.buckets.getCount() - 1) { topBucket = this.currentFrame.buckets.getCount() - 1; }

        double[] bottomBar = this.currentFrame.buckets.inner[bottomBucket];
        double[] topBar = this.currentFrame.buckets.inner[topBucket];

        // Distances are compared along Y, the category direction, using bucket element 0.
        double bottomBarDist = Math.abs(rayStart.getY() - bottomBar[0]);
        double topBarDist = Math.abs(rayStart.getY() - topBar[0]);

        double referenceValue = getWorldZeroValue(this.getCategoryView());
        double categorySize = getYAxis().getGroupSize(windowRect, viewport, effectiveViewport);

        // On a tie the top bar wins.
        if(bottomBarDist < topBarDist)
        {
            // Min and max of the reference value and the bucket value keep the width non-negative
            // whether the bar extends left or right; the height is one group, centred on the
            // bucket position.
            return new Rect(Math.min(referenceValue, bottomBar[1]), bottomBar[0] - 0.5 * categorySize, Math.max(referenceValue, bottomBar[1]) - Math.min(referenceValue, bottomBar[1]), categorySize);
        }
        else
        {
            return new Rect(Math.min(referenceValue, topBar[1]), topBar[0] - 0.5 * categorySize, Math.max(referenceValue, topBar[1]) - Math.min(referenceValue, topBar[1]), categorySize);
        }
    }

	@Override
	public boolean testHit(Point position, boolean ignoreMarkers)
	{
        // Shapes are tested before markers; either hit is enough.
        if (testShapesOver(position, ignoreMarkers))
        {
            return true;
        }
        if (testMarkersOver(position, ignoreMarkers)) 
		{
            return true;
        }
		return false;
	}
	
	@Override
	public CategoryFramePreparer getFramePreparerForView(CategorySeriesView view) 
	{
		// Every view shares the single preparer created in the constructor.
		return this.getFramePreparer();
	}
	
	public static final String RadiusXPropertyName = "RadiusX";
	
	public static final String RadiusYPropertyName = "RadiusY";
	
	/**
	 * Identifies the RadiusX dependency property
	 */
	public static DependencyProperty radiusXProperty = 
		DependencyProperty.register(RadiusXPropertyName, 
			Double.class, BarSeries.class, 
            new PropertyMetadata(0d, new PropertyChangedCallback() { public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BarSeries)d).raisePropertyChanged(RadiusXPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the RadiusY dependency property
	 */
	public static DependencyProperty radiusYProperty = 
		DependencyProperty.register(RadiusYPropertyName, 
			Double.class, BarSeries.class, 
            new PropertyMetadata(0d, new PropertyChangedCallback() { public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((BarSeries)d).raisePropertyChanged(RadiusYPropertyName, e.getOldValue(), e.getNewValue()); } }));
	

    /**
     * The default style key is set before the frame preparer is built.
     */
    public BarSeries()
    {
        this.setDefaultStyleKey(BarSeries.class);
        // getBarView() must already return a view here, otherwise getBucketCalculator() is called
        // on null and throws.
        this.setFramePreparer(new BarFramePreparer(this, this.getBarView(), this, this, this.getBarView().getBucketCalculator()));
    }

	@Override
    public void onApplyTemplate()
    {
        super.onApplyTemplate();
    }
	
    /**
     * Gets/Sets the radiusX of the shape
     */
    public double setRadiusX(double value)
    {
    	setValue(BarSeries.radiusXProperty, value);
        return value;
    } 
    public double getRadiusX()
    {
        return (Double)getValue(BarSeries.radiusXProperty);
    }
    
    /**
     * Gets/Sets the radiusY of the shape
     */
    public double setRadiusY(double value)
    {
    	setValue(BarSeries.radiusYProperty, value);
    	return value;
    }
    public double getRadiusY()
    {
        return (Double)getValue(BarSeries.radiusYProperty);
    }
    
	@Override
	public CategoryMode preferredCategoryMode(CategoryAxisBase yAxis) 
	{
		// getMode2Index counts the series that report this mode on the same Y axis.
		return CategoryMode.MODE2;
	}
	
	@Override
    public void clearRendering(boolean clearNeedsRenderedNotification, SeriesView view)
    {
        super.clearRendering(clearNeedsRenderedNotification, view);
		
        BarSeriesView barView = (BarSeriesView)Caster.dynamicCast(view, BarSeriesView.class);
        // Columns are cleared only when a rendered notification is requested and the view really
        // is a bar view.
        if (clearNeedsRenderedNotification
            && barView != null && barView.getColumns() != null)
        {
			barView.getColumns().setCount(0);
        }
    }
    
	@Override
    public int getMode2Index()
    {
        // Walks the viewer's series in order and counts the earlier IBarSeries on the same Y axis
        // that prefer MODE2. The match check comes before the count, so this series does not count
        // itself. Example: a bar series on the same axis, then a non-bar series, then this one,
        // gives 1.
        int curIndex = 0;
        IEnumerator__1<Series> e = getSeriesViewer().getSeries().getEnumerator();
        while (e.moveNext())
        {
            Series series = e.getCurrent();
            
            if (series == this)
            {
                return curIndex;
            }
            IBarSeries csb = (IBarSeries)Caster.dynamicCast(series, IBarSeries.class);
            if (csb != null 
				&& csb.getYAxis() == getYAxis() 
				&& csb.getPreferredCategoryMode() == CategoryMode.MODE2)
            {
                curIndex++;
            }
        }


        // Reached only if this series is not in its viewer's collection; -1 is returned after the
        // assertion.
        Debug.doAssert(false, "CategorySeries.GetMode2Index failed to find series");
        return -1;
    }

	@Override
    public double getWorldZeroValue(CategorySeriesView  view)
    {
        // Gives the pixel X of the X axis reference value, the line every bar starts from.
        Rect windowRect = view.getWindowRect();
        Rect viewport = view.getViewport();
		Rect effectiveViewport = getEffectiveViewport(view);
        double referenceValue;
        if (!windowRect.getIsEmpty()
            && !viewport.getIsEmpty()
            && getXAxis() != null)
        {
            ScalerParams xParams = new ScalerParams(windowRect, viewport, getXAxis().getIsInverted(), effectiveViewport);
            referenceValue = getXAxis().getScaledValue(getXAxis().getReferenceValue(), xParams);
        }
        else
        {
            // With an empty window or viewport, or no X axis, 0.0 is used.
            referenceValue = 0.0;
        }
        return referenceValue;
    }

	@Override
	public AxisRange getRange(Axis axis)
	{
	    // The Y (category) range is item positions 0..count-1, so five values give 0 to 4. The X
	    // range is the value column's minimum to maximum. Null means no values or an axis this
	    // series does not use.
	    if ((getValueColumn() != null) && (getValueColumn().getCount() != 0))
	    {
	        if (axis == getYAxis())
	        {
				return new AxisRange(0.0, getValueColumn().getCount() - 1.0);
	        }
	        else if (axis == getXAxis())
	        {
	            return new AxisRange((double)getValueColumn().getMinimum(), (double)getValueColumn().getMaximum());
			}
	    }

	    return null;
	}  
	   
	@Override
	public boolean scrollIntoView(Object item)
	{
		// Changes are made to the copy() result and reach the viewer only through windowNotify.
		Rect windowRect = this.getView().getWindowRect().copy();
		Rect viewport = this.getView().getViewport();
		// Scaling through a unit rect puts x and y in 0..1 window coordinates, the same space as
		// windowRect.
		Rect identityRect = new Rect(0.0, 0.0, 1.0, 1.0);
		
		// The index stays -1 when the window or viewport is empty or there is no items source.
		int index = !windowRect.getIsEmpty() && !viewport.getIsEmpty() && getFastItemsSource() != null
			? getFastItemsSource().indexOf(item)
			: -1;
		
		Rect effectiveViewport = getEffectiveViewportForUnitViewport(this.getView());
		ScalerParams xParams = getXAxis() != null ? new ScalerParams(identityRect, identityRect, getXAxis().getIsInverted(), effectiveViewport) : null;
		ScalerParams yParams = getYAxis() != null ? new ScalerParams(identityRect, identityRect, getYAxis().getIsInverted(), effectiveViewport) : null;
		
		double x = Double.NaN;
		// y is the item's scaled category position plus the preparer's offset. Without a Y axis it
		// is NaN plus 0, which stays NaN.
		double y = (getYAxis() != null ? getYAxis().getScaledValue(index, yParams) : Double.NaN) + (getYAxis() != null ? getFramePreparer().getOffset(getYAxis(), identityRect, identityRect, effectiveViewport) : 0);
		if (getXAxis() != null)
		{
			// x stays NaN when the index is outside the value column.
			if (getValueColumn() != null && index >= 0 && index < getValueColumn().getCount()) 
				x = getXAxis().getScaledValue((double)getValueColumn().getItem(index), xParams);
		}

	
		// An item within 10% of an edge is moved to 10% inside that edge. Example: width 0.5, left
		// 0.2, x 0.22 < 0.25, so x becomes 0.42 and the new left is 0.42 - 0.25 = 0.17, which is
		// 0.05 from the item. Near the right edge the left is set to x - 0.9 * width.
		if (!Double.isNaN(x))
		{
			if (x < windowRect.getLeft() + windowRect.getWidth() * 0.1) 
			{
				x += windowRect.getWidth() * 0.4;
				windowRect.setX(x - windowRect.getWidth() * 0.5);
			}
			if (x > windowRect.getRight() - windowRect.getWidth() * 0.1)
			{
				windowRect.setX(x - windowRect.getWidth() * 0.4 - windowRect.getWidth() * 0.5);
			}
		}
		// The same 10% rule is applied vertically, using top and bottom.
		if (!Double.isNaN(y))
		{
			if (y < windowRect.getTop() + windowRect.getHeight() * 0.1)
			{
				y += windowRect.getHeight() * 0.4;
				windowRect.setY(y - windowRect.getHeight() * 0.5);
			}
			if (y > windowRect.getBottom() - windowRect.getHeight() * 0.1)
			{
				windowRect.setY(y - windowRect.getHeight() * 0.4 - windowRect.getHeight() * 0.5);
			}
		}

		// The window is sent even when the item was not found; only the return value reports the
		// miss.
		if (getSyncLink() != null)
		{
			getSyncLink().windowNotify(this.getSeriesViewer(), windowRect, true);
		}

		if (index < 0) return false;

		return true;
	}
	
	@Override
    public double getItemSpan()
    {
        // One item spans one Y axis group at the current window and viewport.
        return this.getYAxis().getGroupSize(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));
    }
	
	@Override
	public void renderFrame(CategoryFrame frame, CategorySeriesView view)
	{
		super.renderFrame(frame, view);
	
        List__1 buckets = frame.buckets;

        // Without a surface the view is left untouched, after the base render has already run.
        if (!view.hasSurface())
        {
            return;
        }

        Rect windowRect = view.getWindowRect();
        Rect viewport = view.getViewport();
        Rect effectiveViewport = this.getEffectiveViewport(view);
        ScalerParams xParams = new ScalerParams(windowRect, viewport, getXAxis().getIsInverted(), effectiveViewport);

		CategoryYAxis yAxis = getYAxis();
        ScalerParams yParams = new ScalerParams(windowRect, viewport, getYAxis().getIsInverted(), effectiveViewport);

		NumericXAxis xAxis = getXAxis();
		double xAxisScaledValue = xAxis.getScaledValue(xAxis.getReferenceValue(), xParams);

        double groupSize = getYAxis().getGroupSize(windowRect, viewport, effectiveViewport);
		BarSeriesView barView = (BarSeriesView)Caster.dynamicCast(view, BarSeriesView.class);
        // A NaN or infinite group size, or an unresolved reference value, hides all columns.
        if (Double.isNaN(groupSize) || Double.isInfinite(groupSize) || Double.isNaN(xAxisScaledValue))
        {      
			barView.getColumns().setCount(0);
            return;
        }
        
		renderManager.initCategoryRenderSettings(
			this, 
			this.shouldOverrideCategoryStyle(), 
			new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.VerticalAnchoredCategorySeries.GetCategoryItems") { public Object[] invoke(int firstIndex, int lastIndex) { return getCategoryItems(firstIndex, lastIndex); } },
			this.getBucketSize(view), 
			this.getFirstBucket(view));
        
		// The actual radii are read again after setShapeAppearance and any style override, so each
		// column gets whatever renderManager holds at that point.
		renderManager.initialRenderRadiusX = getRadiusX();
		renderManager.initialRenderRadiusY = getRadiusY();
		renderManager.actualRenderRadiusX = getRadiusX();
		renderManager.actualRenderRadiusY = getRadiusY();
		// Per-item style overrides run only if the render settings just initialised produced
		// override args.
		boolean overrideCategoryStyle = renderManager.getOverrideArgs() != null;

        boolean isSorting = getXAxis().getIsSorting();
        int totalCount = getValueColumn().getCount();
        // Columns are reused by index; the count set after the loop drops any left over from a
        // larger earlier frame.
        for (int i = 0; i < buckets.getCount(); i++)
        {
            // Bucket element 0 is the bar's centre on the category axis, so subtracting half a
            // group gives its top edge.
            double value = ((double[][])buckets.inner)[i][0] - 0.5 * groupSize;
            double val = ((double[][])buckets.inner)[i][1];
            double xRef = xAxisScaledValue;
            // The reference is kept at -100 or more, and the value at no more than 100 past the
            // viewport's right edge, so off-screen bars get a bounded width. Example: reference
            // 50, value -20 gives width 70 with the left edge at -20.
            xRef = Math.max(xRef, -100);
            val = Math.min(val, viewport.getRight() + 100);
            Rectangle c = barView.getColumns().getItem(i);
			c.setHeight(groupSize);
			c.setWidth(Math.abs(val - xRef));
            if (overrideCategoryStyle)
            {
                this.performCategoryStyleOverride(buckets, i, totalCount, yAxis, yParams, view.getIsThumbnailView());
            }
        
			renderManager.setShapeAppearance(
				c, 
				false, false, false, false);
			
			c.setRadiusX(renderManager.actualRenderRadiusX);
			c.setRadiusY(renderManager.actualRenderRadiusY);
			
			// The left edge is the smaller of value and reference, which handles bars pointing
			// either way.
			barView.setColumnPosition(c, Math.min(val, xRef), value);
			
        }
		barView.getColumns().setCount(buckets.getCount());

		// Records that the view now shows this frame.
		view.updateFrameVersion(frame);
    }	

    @Override
    protected void dataUpdatedOverride(
        FastItemsSourceEventAction action, 
        int startIndex,
        int count,
        String propertyName)
    {
        // Reset, insert and remove change the number of items, so buckets are recomputed; change
        // and replace keep them.
        switch (action)
        {
        case RESET:
        case INSERT:
        case REMOVE:
            this.getAnchoredView().getBucketCalculator().calculateBuckets(this.getActualResolution());
            break;
        case CHANGE:
            break;
        case REPLACE:
            break;
        }

        if (this.getAnchoredView().getHasTrendLineManager())
        {
            this.getAnchoredView().getTrendLineManager().dataUpdated(action, startIndex, count, propertyName);
        }

        // Re-rendering happens only when an X axis exists and updateRange returns false. Replace
        // re-renders without a range update if a value path is set and buckets exist. Change
        // reacts only to the value member path.
        switch (action)
        {
        case RESET:
            if (getXAxis() != null && !getXAxis().updateRange())
                renderSeries(true);
            break;

        case INSERT:
            if (getXAxis() != null && !getXAxis().updateRange())
                renderSeries(true);
            break;

        case REMOVE:
            if (getXAxis() != null && !getXAxis().updateRange())
                renderSeries(true);
            break;

        case REPLACE:
            if (getValueMemberPath() != null && this.getAnchoredView().getBucketCalculator().bucketSize > 0)
                renderSeries(true);
            break;

        case CHANGE:
            if (StringHelper.areEqual(propertyName, getValueMemberPath()))
            {
                if (getXAxis() != null && !getXAxis().updateRange())
                    renderSeries(true);
            }
            break;
        }
    }
    
    @Override
    protected void propertyUpdatedOverride(Object dependencyObject,
            String propertyName,
            Object oldValue,
            Object newValue)
    {
        // For both axes the series is moved from the old axis to the new one before buckets are
        // recomputed. A Y axis change also selects a trend line manager again if there is one.
        super.propertyUpdatedOverride(dependencyObject, propertyName, oldValue, newValue);

        switch (propertyName)
        {
            
        case "XAxis":
            if (oldValue != null) ((Axis)oldValue).deregisterSeries(this);
            if (newValue != null) ((Axis)newValue).registerSeries(this);

            this.getAnchoredView().getBucketCalculator().calculateBuckets(this.getActualResolution());

            if (getXAxis() != null && !getXAxis().updateRange())
                renderSeries(false);
            break;

        case "YAxis":
            if (oldValue != null) ((Axis)oldValue).deregisterSeries(this);
            if (newValue != null) ((Axis)newValue).registerSeries(this);

            if (this.getAnchoredView().getHasTrendLineManager())
            {
                this.getAnchoredView().setTrendLineManager(CategoryTrendLineManagerFactory.selectManager(this.getAnchoredView().getTrendLineManager(), getYAxis(), this.getRootCanvas(), this, this.getRes()));
            }

            this.getAnchoredView().getBucketCalculator().calculateBuckets(this.getActualResolution());

            renderSeries(false);
            break;

        // Items source and value column changes recompute and re-render only when updateRange
        // returns false.
        case "FastItemsSource":
            if (getXAxis() != null && !getXAxis().updateRange())
            {
                this.getAnchoredView().getBucketCalculator().calculateBuckets(this.getActualResolution());

                renderSeries(false);
            }
            break;

        case "ValueColumn":
            if (getXAxis() != null && !getXAxis().updateRange())
            {
                this.getAnchoredView().getBucketCalculator().calculateBuckets(this.getActualResolution());

                renderSeries(false);
            }
            break;

        case "SeriesViewer": 
            // Detaching from a viewer deregisters this series from both axes and attaching
            // registers it; both cases then recompute buckets and re-render.
            if (oldValue != null && newValue == null)
            {
                deregisterForAxis(getXAxis());
                deregisterForAxis(getYAxis());
            }

            if (oldValue == null && newValue != null)
            {
                registerForAxis(getXAxis());
                registerForAxis(getYAxis());
            }

            this.getAnchoredView().getBucketCalculator().calculateBuckets(this.getActualResolution());

            renderSeries(false);
            break;
        }
    }    
    
    
	
	@Override
	public CategoryMode getPreferredCategoryMode() 
	{
		// Uses the current Y axis, which here always gives MODE2.
		return this.preferredCategoryMode(this.getYAxis()); 
	}

	@Override
	Object _createExternal() {
		return new IgaBarSeries();
	};
		
	/**
	 * Bars are drawn as separate elements and shown without markers by default.
	 */
	public boolean getHasIndividualElements() 
	{
		return true;
	}	
	
	
	public boolean getIsBar() { return true; }
	
	
	public boolean getIsMarkerlessDisplayPreferred() 
	{
		return true;
	}
	
	
}
