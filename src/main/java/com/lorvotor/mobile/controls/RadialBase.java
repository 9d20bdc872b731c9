/*
 * Base for radial series that place items on a category angle axis and a numeric radius axis.
 * Rendering keeps three RadialFrame buffers (previous, current, transition). renderSeriesOverride
 * passes them by reference to a SeriesRenderer, which calls back into the abstract prepareFrame
 * and renderFrame that subclasses supply. propertyUpdatedOverride reacts to property changes: it
 * rebuilds the RadialAxes helper, moves series registration between axes, recalculates buckets and
 * re-renders, and on TransitionProgress it interpolates between frames. Pointer positions become
 * angles and item indexes through _axes, and highlighting uses those indexes to pick whole buckets
 * from the view's bucket calculator.
 */
package com.lorvotor.mobile.controls;

abstract class RadialBase extends MarkerSeries implements IHasCategoryModePreference
{
	/**
	 * Holds the rectangles that getViewInfo fills during one renderSeriesOverride call, plus the
	 * rendering arguments built from them.
	 */
	class RenderSeriesState
	{
		public SeriesRenderingArguments args;
		public Rect viewportRect;
		public Rect windowRect;
	}
	/**
	 * Scratch holder for getVisiblePointsOfInterest; its anonymous marker callback can only
	 * capture final locals, so this one final object carries mutable fields that are overwritten
	 * for each marker.
	 */
	class VisiblePointsState
	{
		public boolean useInterpolatedValueForLabel;
		public List__1<SeriesPointOfInterest> points;
		public boolean useValueAsLabel;
		public int labelPrecision;
		public SeriesPointOfInterest p;
		public double value;
		public double xPos;
		public double yPos;
		public double ang;
		public double rad;
		public CategoryAngleAxis xAxis;
	}

    /**
     * Style callback; raiseAssigningRadialStyles invokes it only while the resolved flag below is
     * also true.
     */
    public AssigningRadialStyleEventHandler assigningRadialStyle = null;
    /**
     * Resolved flag, written only by the IsCustomRadialStyleAllowed case of
     * propertyUpdatedOverride from resolveIsCustomRadialStyleAllowed; it starts false.
     */
    private boolean _actualIsCustomRadialStyleAllowed;
    public static final String IsCustomRadialStyleAllowedPropertyName = "IsCustomRadialStyleAllowed";
    /**
     * Defaults to false; the callback forwards old and new values under the same name that
     * propertyUpdatedOverride switches on.
     */
    public static DependencyProperty isCustomRadialStyleAllowedProperty = DependencyProperty.register(IsCustomRadialStyleAllowedPropertyName, Boolean.class, RadialBase.class, new PropertyMetadata(false, new PropertyChangedCallback() {
        public void invoke(DependencyObject d , DependencyPropertyChangedEventArgs e){
	        RadialBase radialBase = (RadialBase)d;
		    radialBase.raisePropertyChanged(IsCustomRadialStyleAllowedPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));
    /**
     * Returns the argument as given, not a value read back from the property store.
     */
    public boolean setIsCustomRadialStyleAllowed(boolean value)     {	
	    setValue(isCustomRadialStyleAllowedProperty, value);
	    
	    return value;
    }
    public boolean getIsCustomRadialStyleAllowed()     {	
	    return (Boolean)getValue(isCustomRadialStyleAllowedProperty);
    }
    protected boolean setActualIsCustomRadialStyleAllowed(boolean value)     {	
	    _actualIsCustomRadialStyleAllowed = value;	    
	    return value;
    }
    protected boolean getActualIsCustomRadialStyleAllowed()     {	
	    return _actualIsCustomRadialStyleAllowed;
    }

	/**
	 * Marker style callback; raiseAssigningRadialMarkerStyles invokes it only while the resolved
	 * marker flag is true.
	 */
	public AssigningRadialMarkerStyleEventHandler assigningRadialMarkerStyle = null;
	private boolean _actualIsCustomRadialMarkerStyleAllowed;
	public static final String IsCustomRadialMarkerStyleAllowedPropertyName = "IsCustomRadialMarkerStyleAllowed";
	/**
	 * Defaults to false; changes are forwarded under the name matched by the
	 * IsCustomRadialMarkerStyleAllowed case below.
	 */
	public static DependencyProperty isCustomRadialMarkerStyleAllowedProperty = DependencyProperty.register(IsCustomRadialMarkerStyleAllowedPropertyName, Boolean.class, RadialBase.class, new PropertyMetadata(false, new PropertyChangedCallback() {
	        public void invoke(DependencyObject d , DependencyPropertyChangedEventArgs e){
		        RadialBase radialBase = (RadialBase)d;
			    radialBase.raisePropertyChanged(IsCustomRadialMarkerStyleAllowedPropertyName, e.getOldValue(), e.getNewValue());
	        }
	    }));	
	public boolean setIsCustomRadialMarkerStyleAllowed(boolean value)     {	
		    setValue(isCustomRadialMarkerStyleAllowedProperty, value);
		    return value;
	    }	
	public boolean getIsCustomRadialMarkerStyleAllowed()     {	
		    return (Boolean)getValue(isCustomRadialMarkerStyleAllowedProperty);
	    }	
	protected boolean setActualIsCustomRadialMarkerStyleAllowed(boolean value)     {	
		    _actualIsCustomRadialMarkerStyleAllowed = value;	    
		    return value;
	    }	
	protected boolean getActualIsCustomRadialMarkerStyleAllowed()     {	
		    return _actualIsCustomRadialMarkerStyleAllowed;
	    }
    /**
     * previousFrame and currentFrame are the two ends that the TransitionProgress case
     * interpolates into transitionFrame; renderSeriesOverride writes back whatever frame
     * references the renderer leaves.
     */
    public RadialFrame previousFrame = new RadialFrame(3);
    public RadialFrame transitionFrame = new RadialFrame(3);
    public RadialFrame currentFrame = new RadialFrame(3);
    public static final String AngleAxisPropertyName = "AngleAxis";
    /**
     * Defaults to null; the AngleAxis case of propertyUpdatedOverride handles registration and
     * rebuilds _axes.
     */
    public static DependencyProperty angleAxisProperty = DependencyProperty.register(AngleAxisPropertyName, CategoryAngleAxis.class, RadialBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        public void invoke(DependencyObject d , DependencyPropertyChangedEventArgs e){
	        RadialBase radialBase = (RadialBase)d;
		    radialBase.raisePropertyChanged(AngleAxisPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));
    public CategoryAngleAxis setAngleAxis(CategoryAngleAxis value)     {	
	    setValue(angleAxisProperty, value);
	    
	    return value;
    }
    public CategoryAngleAxis getAngleAxis()     {	
	    return (CategoryAngleAxis)getValue(angleAxisProperty);
    }
    public static final String ValueAxisPropertyName = "ValueAxis";
    /**
     * Defaults to null; the ValueAxis case of propertyUpdatedOverride handles registration, range
     * update and rendering.
     */
    public static DependencyProperty valueAxisProperty = DependencyProperty.register(ValueAxisPropertyName, NumericRadiusAxis.class, RadialBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
        public void invoke(DependencyObject d , DependencyPropertyChangedEventArgs e){
	        RadialBase radialBase = (RadialBase)d;
		    radialBase.raisePropertyChanged(ValueAxisPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));
    public NumericRadiusAxis setValueAxis(NumericRadiusAxis value)     {	
	    setValue(valueAxisProperty, value);	    
	    return value;
    }
    public NumericRadiusAxis getValueAxis()     {	
	    return (NumericRadiusAxis)getValue(valueAxisProperty);
    }
    public static final String ClipSeriesToBoundsPropertyName = "ClipSeriesToBounds";
    /**
     * Defaults to false; a change re-renders the series and notifies thumbnail listeners.
     */
    public static DependencyProperty clipSeriesToBoundsProperty = DependencyProperty.register(ClipSeriesToBoundsPropertyName, Boolean.class, RadialBase.class, new PropertyMetadata(false, new PropertyChangedCallback() {
        public void invoke(DependencyObject d , DependencyPropertyChangedEventArgs e){
	        RadialBase radialBase = (RadialBase)d;
		    radialBase.raisePropertyChanged(ClipSeriesToBoundsPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));
    public boolean setClipSeriesToBounds(boolean value)     {	
	    setValue(clipSeriesToBoundsProperty, value);	    
	    return value;
    }
    public boolean getClipSeriesToBounds()     {	
	    return (Boolean)getValue(clipSeriesToBoundsProperty);
    }
    
    /**
     * Built only when both axes are non-null after either axis changes; until then it is null, and
     * getAngleFromWorld, getExactItemIndex and validateSeries check for that.
     */
    public RadialAxes _axes;

	@Override
	protected boolean getIsHighlightingSupported()
	{
		return true;
	}

	@Override
	public boolean getIsRadial()
	{
		return true;
	}

    @Override
    public void onViewCreated(SeriesView view)
    {
    	super.onViewCreated(view);
        // The cast requires every view handed here to be a RadialBaseView, otherwise a
        // ClassCastException is thrown; bucket lookups later read this stored view.
        setRadialView((RadialBaseView)view);
    }

    private RadialBaseView _radialView;
    public RadialBaseView setRadialView(RadialBaseView value)    {
        _radialView = value;
        return value;
    }
    public RadialBaseView getRadialView()    {
        return _radialView;
    }

    protected RadialSeriesRenderManager renderManager;
    private SeriesRenderer__2<RadialFrame, RadialBaseView> _seriesRenderer;
    public SeriesRenderer__2<RadialFrame, RadialBaseView> setSeriesRenderer(SeriesRenderer__2<RadialFrame, RadialBaseView> value)    {
    	this._seriesRenderer = value;
    	return value;
	}
    public SeriesRenderer__2<RadialFrame, RadialBaseView> getSeriesRenderer()    {
    	return this._seriesRenderer;
	}
    /**
     * Wires the renderer with six callbacks in order: frame preparation, frame drawing, the
     * animation-active query, animation start, the flush check and a per-frame bucket
     * recalculation. thisRef is needed because inside each anonymous callback, this names the
     * callback object rather than the series.
     */
    public RadialBase()
    {
        this.renderManager = new RadialSeriesRenderManager();

        final RadialBase thisRef = this;
        setSeriesRenderer(new SeriesRenderer__2<RadialFrame, RadialBaseView>(new TypeInfo(RadialFrame.class), new TypeInfo(RadialBaseView.class),
                new Action__2<RadialFrame, RadialBaseView>(thisRef, "Lorvotor.Controls.Charts.RadialBase.PrepareFrame") {
			public void invoke(RadialFrame object, RadialBaseView object2) {
	            thisRef.prepareFrame(object, object2);
	        }
	    },
        new Action__2<RadialFrame, RadialBaseView>(thisRef, "Lorvotor.Controls.Charts.RadialBase.RenderFrame"){
	        public void invoke(RadialFrame object, RadialBaseView object2) {
	            thisRef.renderFrame(object, object2);
	        }
	    },
        new Func__1<Boolean>(thisRef, "Lorvotor.Controls.Charts.Series.AnimationActive"){
	        public Boolean invoke() {
	            return thisRef.animationActive();
	        }
	    },
        new Action(thisRef, "Lorvotor.Controls.Charts.Series.StartAnimation") {
	        public void invoke() {
	            thisRef.startAnimation();
	        }
	    },
        new Action(thisRef, "Lorvotor.Controls.Charts.RadialBase.CheckFlush") {
	        public void invoke() {
	            thisRef.checkFlush();
	        }
	    },
        new Action__1<RadialFrame>() {
	        // Ignores the frame argument and recalculates buckets at the actual resolution;
	        // getRadialView() must already be set by onViewCreated or this throws.
	        public void invoke(RadialFrame frame) {
	            thisRef.getRadialView().getBucketCalculator().calculateBuckets(thisRef.getActualResolution());
	        }
	    }));
    }

    /**
     * Subclasses fill nextFrame for the view; the SeriesRenderer invokes this through the first
     * constructor callback.
     */
    public abstract void prepareFrame(RadialFrame nextFrame, RadialBaseView view);

    /**
     * Besides the renderer callback, the TransitionProgress case calls this directly with either
     * currentFrame or transitionFrame.
     */
    public abstract void renderFrame(RadialFrame nextFrame, RadialBaseView view);

    /**
     * Flushes the animator only when it reports a pending flush, so repeated calls do nothing once
     * it is flushed.
     */
    private void checkFlush()
    {
        if (getAnimator().getNeedsFlush())
        {
            getAnimator().flush();
        }
    }
	
	@Override
	public CategoryMode modePreference(CategoryAxisBase categoryAxisBase)
	{
		// Delegates to the subclass choice, which getMode2Index also uses to count sibling series.
		return preferredCategoryMode(categoryAxisBase);
	}
	
	@Override
	public CategoryAxisBase getAssociatedCategoryAxis()
	{
		return this.getAngleAxis();
	}
	
	public abstract CategoryMode preferredCategoryMode(CategoryAxisBase axis);

    @Override
    public CategoryAxisBase getCategoryAxisIfPresent()
    {
        return getAngleAxis();
    }
    
    @Override
    public abstract double getCategoryWidth();

    @Override
    public abstract double getOffsetValue();

    /**
     * Returns null for every offset and count.
     */
    public Object[] getCategoryItems(int offset, int count)
    {
        return null;
    }

    //#region Visible Points Of Interest
    @Override
    public boolean getVisiblePointsOfInterest(final List__1<SeriesPointOfInterest> points, boolean useValueAsLabel, boolean useInterpolatedValueForLabel, final int labelPrecision)
    {
    	// Gathers one point for each visible marker inside the viewport. X holds the angle and Y
    	// the radius, both mapped back from the marker's screen position. The list is filled in
    	// marker order.
    	final VisiblePointsState state = new VisiblePointsState();
    	
    	state.points = points;
    	state.useValueAsLabel = useValueAsLabel;
    	state.useInterpolatedValueForLabel = useInterpolatedValueForLabel;
    	state.labelPrecision = labelPrecision;
        // The list is left untouched when there are no markers, so callers keep whatever it held
        // before.
        if (!getHasMarkers()) return false;

        state.xAxis = getAngleAxis();
        final ScalerParams xParams = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getViewport(), state.xAxis.getIsInverted());
        xParams.effectiveViewportRect = this.getEffectiveViewport(this.getView());

        final NumericRadiusAxis yAxis = getValueAxis();
        final ScalerParams yParams = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getViewport(), yAxis.getIsInverted());
        yParams.effectiveViewportRect = this.getEffectiveViewport(this.getView());

        // Cleared only after the marker check passes; from here the list holds only points from
        // this call.
        state.points.clear();

        getMarkerView().doToAllMarkers(new Action__1<Marker>()
        {
            public void invoke(Marker m)
            {
                // Markers that are collapsed or hidden contribute no point.
                if (m.getVisibility() != Visibility.VISIBLE) return;
               
                state.p = new SeriesPointOfInterest();
                
                state.xPos = m.getCanvasLeft();
                state.yPos = m.getCanvasTop();
                // The bounds test is inclusive; with viewport left 0 and right 100, a marker at x
                // 100 is kept and one at 100.5 is dropped.
                if (state.xPos < getViewport()._left || state.xPos > getViewport()._right ||
                    state.yPos < getViewport()._top || state.yPos > getViewport()._bottom
                    ) {
                    return;
                }

                state.ang = state.rad = 0d;

                // ByRefParam wraps each value so getUnscaledValues can hand back two results; the
                // updated values are read back right after the call.
                ByRefParam<Double> angBR = new ByRefParam<Double>(state.ang);
                ByRefParam<Double> radBR = new ByRefParam<Double>(state.rad);
				_axes.getUnscaledValues(state.xPos, state.yPos, getView().getWindowRect(), getView().getViewport(), angBR, radBR);
                state.ang = angBR.value;
                state.rad = radBR.value;
                state.p.setXValue((Double)state.ang);
                state.p.setYValue((Double)state.rad);

                // Label choice: with useValueAsLabel, the interpolated flag picks the
                // position-derived radius, otherwise the marker's own value, falling back to the
                // radius when that value is NaN. Without useValueAsLabel, the angle axis label for
                // the marker's current index is used.
                if (state.useValueAsLabel)
                {												
                    if (state.useInterpolatedValueForLabel)
                    {
                        state.p.setLabel(applyLabelPrecision((Double) state.p.getYValue(), state.labelPrecision));
                    }
                    else
                    {
                        state.value = getValueForMarker(m);
                        if (!Double.isNaN(state.value))
                        {
                            state.p.setLabel(applyLabelPrecision(state.value, state.labelPrecision));
                        }
                        else
                        {
                            state.p.setLabel(applyLabelPrecision((Double) state.p.getYValue(), state.labelPrecision));
                        }
                    }
                }
                else
                {
                    state.p.setLabel(state.xAxis.getValueLabel(m.getCurrentIndex()));
                }
                // The marker content is cast to DataContext, so any other content type throws
                // here.
                state.p.setDataContext((DataContext)m.getContent());
                state.points.add(state.p);
            }
        });

        // Returns true whenever markers exist, even if every marker was skipped and the list ended
        // up empty.
        return true;
    }

    /**
     * A precision of zero or more rounds through MathHelpers.round10N before formatting. A
     * negative precision, such as -1, formats the value unrounded.
     */
    private String applyLabelPrecision(double value, int labelPrecision)
    {
        if (labelPrecision >= 0) {
        	return NumberUtil.doubleToString(MathHelpers.round10N(value, labelPrecision));
        } else {
	    	
	        return NumberUtil.doubleToString(value);
        } 
    }
    //#endregion

    protected boolean shouldOverrideRadialStyle()
    {
        // True when a style handler is set and the resolved flag allows it, or when any
        // highlighting mode other than NONE is active, so highlighting forces the override even
        // with no handler.
        return ((this.getAssigningRadialStyle() != null && this.getActualIsCustomRadialStyleAllowed()) || this.getActualHighlightingMode() != SeriesHighlightingMode.NONE);
    }

	/**
	 * The last series highlight returned by getHighlightingInfo; it is passed back in so an
	 * unchanged range returns the same instance.
	 */
	private HighlightingInfo _prevHighlightingInfo;
	private HighlightingInfo setPrevHighlightingInfo(HighlightingInfo value)     {	
		    _prevHighlightingInfo = value;	    
		    return value;
	    }	
	private HighlightingInfo getPrevHighlightingInfo()     {	
		    return _prevHighlightingInfo;
	}
	/**
	 * Kept apart from the series cache so marker highlights and series highlights never replace
	 * each other's previous value.
	 */
	private HighlightingInfo _prevMarkerHighlightingInfo;
	private HighlightingInfo setPrevMarkerHighlightingInfo(HighlightingInfo value)     {	
		    _prevMarkerHighlightingInfo = value;	    
		    return value;
	    }	
	private HighlightingInfo getPrevMarkerHighlightingInfo()     {	
		    return _prevMarkerHighlightingInfo;
	}

    protected HighlightingInfo getFullSeriesInfo(Object sender, Point location, HighlightingInfo currentHighlight)
    {
        // Covers indexes 0 to count minus 1; for 10 items that is 0..9, and an empty source gives
        // 0..-1. If the previous highlight has the same start and end, it is returned instead of
        // the new object.
        HighlightingInfo fullSeriesInfo = new HighlightingInfo();
        fullSeriesInfo.setSeries(this);
        fullSeriesInfo.setStartIndex(0);
        fullSeriesInfo.setEndIndex(this.getFastItemsSource().getCount() - 1);
        fullSeriesInfo.setIsFullRange(true);
        if (null != currentHighlight && currentHighlight.getStartIndex() == fullSeriesInfo.getStartIndex() && currentHighlight.getEndIndex() == fullSeriesInfo.getEndIndex())
        {
            return currentHighlight;
        }
        return fullSeriesInfo;
    }

    /**
     * Maps the hovered item to its whole bucket. The range may pass the last item: with 10 items,
     * bucket size 4 and index 9, the range is 8..11.
     */
    protected HighlightingInfo getSpecificHighlightingInfo(Object sender, Point location, HighlightingInfo currentHighlight)
    {
        int firstBucket = this.getRadialView().getBucketCalculator().getFirstBucket();
        int lastBucket = this.getRadialView().getBucketCalculator().getLastBucket();
        int buckisize = this.getRadialView().getBucketCalculator().getBucketSize();

        RadialFrame thisFrame = getActiveFrame();
        int totalCount = getFastItemsSource().getCount();


        CategoryAngleAxis angleAxis = this.getAngleAxis();

        // Becomes -1 when the axes or rectangles are not ready, because getExactItemIndex then
        // returns -1.
        int currentIndex = getItemIndex(location);

        // Java integer division already truncates, so the floor changes nothing. For a bucket size
        // of 4 and index 10, the bucket is 2, the range is 8..11. A hovered index of -1 also
        // truncates to bucket 0. A bucket size of 0 gives no highlight, as it would divide by zero.
        if (buckisize == 0)
        {
            return null;
        }
        int bucketCount = (int)Math.floor(currentIndex / buckisize);

        int startIndex = bucketCount * buckisize;

        int endIndex = startIndex + buckisize - 1;

        // Only start and end are compared, so a cached instance with the same range is reused
        // whatever its other flags.
        if (null != currentHighlight && currentHighlight.getStartIndex() == startIndex &&
            currentHighlight.getEndIndex() == endIndex)
        {
            return currentHighlight;
        }

        HighlightingInfo info = new HighlightingInfo();
        info.setSeries(this);
        info.setStartIndex(startIndex);
        info.setEndIndex(endIndex);

        return info;
    }

    /**
     * Uses the same bucket arithmetic as getSpecificHighlightingInfo but marks the result as a
     * marker highlight. With bucket size 3 and index 7, the bucket is 2 and the range is 6..8. A
     * bucket size of 0, as set by a failed validateSeries, yields null.
     */
    protected HighlightingInfo getSpecificMarkerHighlightingInfo(Object sender, Point location, HighlightingInfo currentHighlight)
    {
        int firstBucket = this.getRadialView().getBucketCalculator().getFirstBucket();
        int lastBucket = this.getRadialView().getBucketCalculator().getLastBucket();
        int buckisize = this.getRadialView().getBucketCalculator().getBucketSize();

        RadialFrame thisFrame = getActiveFrame();
        int totalCount = getFastItemsSource().getCount();


        CategoryAngleAxis angleAxis = this.getAngleAxis();

        int currentIndex = getItemIndex(location);

        if (buckisize == 0)
        {
            return null;
        }
        int bucketCount = (int)Math.floor(currentIndex / buckisize);

        int startIndex = bucketCount * buckisize;

        int endIndex = startIndex + buckisize - 1;

        if (null != currentHighlight && currentHighlight.getStartIndex() == startIndex &&
            currentHighlight.getEndIndex() == endIndex)
        {
            return currentHighlight;
        }

        HighlightingInfo info = new HighlightingInfo();
		info.setIsMarker(true);
        info.setSeries(this);
        info.setStartIndex(startIndex);
        info.setEndIndex(endIndex);

        return info;
    }

	/**
	 * Picks bucket highlighting only when the series has individual elements, the mode is a
	 * specific one and the caller does not force the full series. Either result, including a null
	 * from a zero bucket size, becomes the cached previous value.
	 */
	@Override
	public HighlightingInfo getHighlightingInfo(Object sender, Point location, boolean forceFullSeries)
	{
		HighlightingInfo info;
		if (getHasIndividualElements() && isSpecificHighlightingMode(getActualHighlightingMode()) && !forceFullSeries)
		{
			info = getSpecificHighlightingInfo(sender, location, getPrevHighlightingInfo());
			setPrevHighlightingInfo(info);
			return info;
		}
		else
		{
			info = getFullSeriesInfo(sender, location, getPrevHighlightingInfo());
			setPrevHighlightingInfo(info);
			return info;
		}
	}

	/**
	 * Unlike the series version, this does not check getHasIndividualElements. The full-series
	 * result is flagged as a marker; when that result is the reused cached instance, the flag is
	 * set on it directly.
	 */
	@Override
	public HighlightingInfo getMarkerHighlightingInfo(Object sender, Point location, boolean forceFullSeries)
	{
		HighlightingInfo info;

		if (isSpecificHighlightingMode(getActualHighlightingMode()) && !forceFullSeries)
		{
			info = getSpecificMarkerHighlightingInfo(sender, location, getPrevMarkerHighlightingInfo());
			setPrevMarkerHighlightingInfo(info);
			return info;
		}
		else
		{
			info = getFullSeriesInfo(sender, location, getPrevMarkerHighlightingInfo());
			info.setIsMarker(true);
			setPrevMarkerHighlightingInfo(info);
			return info;
		}
	}

    protected boolean shouldOverrideMarkerStyle()
    {
        // Same rule as shouldOverrideRadialStyle, using the marker handler and the marker flag.
        return ((this.getAssigningRadialMarkerStyle() != null && this.getActualIsCustomRadialMarkerStyleAllowed()) || this.getActualHighlightingMode() != SeriesHighlightingMode.NONE);
    }

    public void setAssigningRadialStyle(AssigningRadialStyleEventHandler assigningRadialStyle)   { this.assigningRadialStyle = assigningRadialStyle; }
    public AssigningRadialStyleEventHandler getAssigningRadialStyle()   { return this.assigningRadialStyle; }
    protected void raiseAssigningRadialStyles(AssigningRadialStyleEventArgs e) 
    {
        // Both the handler and the resolved flag are required; if either is missing, the event is
        // dropped silently.
        if (this.getAssigningRadialStyle() != null && this.getActualIsCustomRadialStyleAllowed())
        {
            this.getAssigningRadialStyle().invoke(this, e);
        }
    }

    public void setAssigningRadialMarkerStyle(AssigningRadialMarkerStyleEventHandler assigningRadialMarkerStyle)   { this.assigningRadialMarkerStyle = assigningRadialMarkerStyle; }
    public AssigningRadialMarkerStyleEventHandler getAssigningRadialMarkerStyle()   { return this.assigningRadialMarkerStyle; }
    protected void raiseAssigningRadialMarkerStyles(AssigningRadialMarkerStyleEventArgs e) 
    {
        if (this.getAssigningRadialMarkerStyle() != null && this.getActualIsCustomRadialMarkerStyleAllowed())
        {
            this.getAssigningRadialMarkerStyle().invoke(this, e);
        }
    }
    
    /**
     * The view must be a RadialBaseView; the value comes from its bucket calculator, which
     * validateSeries sets to 0 on failure.
     */
    public int getBucketSize(SeriesView view) 
    {
    	RadialBaseView seriesView = (RadialBaseView)view;
        return seriesView.getBucketCalculator().getBucketSize();
    }

    public int getFirstBucket(SeriesView view) 
    {
    	RadialBaseView seriesView = (RadialBaseView)view;
        return seriesView.getBucketCalculator().getFirstBucket();
    }

    public boolean canUseAsValueAxis(Object axis)
    {
        // Accepts an axis only when Caster.dynamicCast yields a NumericRadiusAxis for it.
        return Caster.dynamicCast(axis, NumericRadiusAxis.class) != null;
    }

    public boolean canUseAsAngleAxis(Object axis)
    {
        return Caster.dynamicCast(axis, CategoryAngleAxis.class) != null;
    }

	@Override
	public Axis[] getAxes()
	{
		// The angle axis comes first and the value axis second; either entry can be null.
		return new Axis[]{this.getAngleAxis(), this.getValueAxis()};
	}

    @Override
    protected void windowRectChangedOverride(Rect oldWindowRect, Rect newWindowRect)
    {
        // Buckets are recalculated before rendering so the render sees sizes for the new window.
        this.getRadialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
        this.renderSeries(false);
    }

    @Override
    protected void viewportRectChangedOverride(Rect oldViewportRect, Rect newViewportRect)
    {
        // Same order as for a window change: buckets first, then render.
        this.getRadialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
        this.renderSeries(false);
    }

    //#region WorldToData
    public Object getItem(Point location)
    {
        // Returns null for a negative index, a missing items source, or an index at or past the
        // count.
        int index = getItemIndex(location);
        if (index >= 0 && this.getFastItemsSource() != null && index < this.getFastItemsSource().getCount())
        {
            return this.getFastItemsSource().getItem(index);
        }
        return null;
    }

    /**
     * Returns the pointer's angle in radians, normalized to 0..2π; for example, -π/2 becomes 3π/2.
     * It returns NaN when the angle axis, either rectangle or _axes is missing.
     */
    public double getAngleFromWorld(Point location)
    {
    	Rect windowRect = this.getView().getWindowRect();
        Rect viewport   = this.getView().getViewport();
        if (null != this.getAngleAxis() && !windowRect.getIsEmpty() && !viewport.getIsEmpty() && _axes != null) {
        	double angle = _axes.getAngleTo(location);
        	if (angle < 0)
	        {
	            angle += Math.PI * 2;
	        }
	        
	        // Only one turn is removed, so an angle between 2π and 4π ends in range; the negative
	        // branch likewise adds one turn.
	        if (angle > Math.PI * 2) {
	        	angle = angle - Math.PI * 2;
	        }
	        return angle;
	    }
	
	    return Double.NaN;
    }
    /**
     * Converts the pointer angle to a fractional item index through the angle axis. It returns -1
     * under the same preconditions that make getAngleFromWorld return NaN.
     */
    public double getExactItemIndex(Point location)
    {
    	Rect windowRect = this.getView().getWindowRect();
        Rect viewport   = this.getView().getViewport();
        if (null != this.getAngleAxis() && !windowRect.getIsEmpty() && !viewport.getIsEmpty() && _axes != null) {

	        double angle = _axes.getAngleTo(location);
	        if (angle < 0)
	        {
	            angle += Math.PI * 2;
	        }
	
	        if (angle > Math.PI * 2) {
	        	angle = angle - Math.PI * 2;
	        }
	
	        double index = this.getAngleAxis().getUnscaledAngle(angle);
	
	        // In any mode other than MODE0, half an index is subtracted; an unscaled value of 3.7
	        // becomes 3.2.
	        if (this.getAngleAxis().getCategoryMode() != CategoryMode.MODE0)
	        {
	            index -= 0.5;
	        }
	
	        
	        return index;
	    } else {
    		return -1d; 
    	}
    }
    public int getItemIndex(Point p)
    {
        // Math.round rounds halves up, so an exact index of 2.5 gives 3 and -0.4 gives 0; the -1
        // sentinel stays -1.
        int index = (int)Math.round(getExactItemIndex(p));
        // An index equal to the count wraps to 0, because the first and last positions meet on the
        // circle. With 8 items, 7.6 rounds to 8 and becomes 0.
        if (getFastItemsSource() != null && index == getFastItemsSource().getCount())
        {
            index = 0;
        }
        return index;
    }
    //#endregion

    public RadialFrame getActiveFrame()
    {
        // Returns currentFrame while idle. During animation it first flushes any pending animator
        // work and then returns transitionFrame.
        RadialFrame frame = this.currentFrame;
        if (this.animationActive())
        {
            if (this.getAnimator().getNeedsFlush())
            {
                this.getAnimator().flush();
            }
            frame = this.transitionFrame;
        }
        return frame;
    }

    public void invalidateAxes()
    {
    	// The base invalidation runs first; each axis that is present then re-renders with false
    	// passed to renderAxis.
    	super.invalidateAxes();
        if (this.getAngleAxis() != null)
        {
            this.getAngleAxis().renderAxis(false);
        }
        if (this.getValueAxis() != null)
        {
            this.getValueAxis().renderAxis(false);
        }
    }

    public boolean scrollIntoView(Object item)
    {
        // Returns false for every item.
        return false;
    }

    /**
     * All checks must pass. On any failure the bucket size is set to 0, which makes both
     * bucket-highlighting methods return null until buckets are recalculated.
     */
    public boolean validateSeries(Rect effectiveViewport, Rect windowRect, SeriesView view)
    {
    	RadialBaseView radialView = (RadialBaseView)view;
        boolean baseValid = super.validateSeries(effectiveViewport, windowRect, view);
        boolean surfaceValid = radialView.hasSurface();
        boolean windowRectValid = !windowRect.getIsEmpty();
        boolean effectiveViewportValid = !effectiveViewport.getIsEmpty();
        // Requires an items source on the angle axis as well as both axes and _axes.
        boolean axisValid = getAngleAxis() != null && getAngleAxis().getItemsSource() != null && getValueAxis() != null && _axes != null;
        boolean dataValid = getFastItemsSource() != null;
        boolean scalerParamsValid = axisValid && getAngleAxis().getSeriesViewer() != null && getValueAxis().getSeriesViewer() != null;
        boolean raisedAxisValid = true;
        boolean maxNegative = false;
        { 
        	// an empty value range cannot be rendered
	    	if (axisValid && getValueAxis().getActualMinimumValue() == getValueAxis().getActualMaximumValue()) {
	    		maxNegative = true;
	    	}
        }

        if (baseValid && surfaceValid && windowRectValid && effectiveViewportValid && axisValid && dataValid && scalerParamsValid && raisedAxisValid && !maxNegative)
        {
            return true;
        }
        else
        {
            // Cleared here so no stale bucket size survives an invalid state.
            radialView.getBucketCalculator().setBucketSize(0);
            return false;
        }
    }

    public void renderSeriesOverride(boolean restyleOnly)
    {
        	// Reads the view rectangles, validates them and clears the rendering when they are
        	// invalid. Otherwise it builds arguments that include getSkipPrepare and lets the
        	// renderer run.
        	RenderSeriesState state = new RenderSeriesState();
        	state.windowRect = null; 
        	state.viewportRect = null;
            { 
        		ByRefParam<Rect> vrBR = new ByRefParam<Rect>(state.viewportRect);
	        	ByRefParam<Rect> wrBR = new ByRefParam<Rect>(state.windowRect);	        	
	            getViewInfo(vrBR, wrBR);
	            state.viewportRect = vrBR.value;
	            state.windowRect = wrBR.value;
            }
            boolean valid = validateSeries(state.viewportRect, state.windowRect, this.getView());
            if (!valid)
            {
                // The view is cleared before returning, so an invalid state leaves nothing drawn
                // rather than an old frame.
                clearRendering(true, this.getView());
                return;
            }
            state.args = new SeriesRenderingArguments(this, state.viewportRect, state.windowRect, restyleOnly, getSkipPrepare());
            { 
	            // The three frames go in by reference and are written back afterwards, so the
	            // fields refer to whatever frames the renderer left in place.
	            ByRefParam<RadialFrame> brPR = new ByRefParam<RadialFrame>(previousFrame);
	            ByRefParam<RadialFrame> hrBR = new ByRefParam<RadialFrame>(currentFrame);
	            ByRefParam<RadialFrame> rrBR = new ByRefParam<RadialFrame>(transitionFrame);
	            getSeriesRenderer().render(state.args, brPR, hrBR, rrBR, getRadialView());
	            previousFrame = brPR.value;
	            currentFrame = hrBR.value;
	            transitionFrame = rrBR.value;
            }           
    }

    /**
     * Returns the public property value; being protected, it can be overridden by subclasses to
     * change how the resolved flag is derived.
     */
    protected boolean resolveIsCustomRadialStyleAllowed()
    {
        return getIsCustomRadialStyleAllowed();
    }
	protected boolean resolveIsCustomRadialMarkerStyleAllowed()
    {
		return getIsCustomRadialMarkerStyleAllowed();
    }

    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        // The base handling runs before the radial-specific cases.
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        switch (propertyName == null ? "" : propertyName)
        {
	        // The series is removed from both axes when it leaves a viewer and added when it joins
	        // one. Moving straight from one viewer to another, with both values non-null, does
	        // neither.
	        case "SeriesViewer":
	            {
	                if (oldValue != null && newValue == null)
	                {
	                    if (this.getAngleAxis() != null)
	                    {
	                        this.getAngleAxis().deregisterSeries(this);
	                    }
	                    if (this.getValueAxis() != null)
	                    {
	                        this.getValueAxis().deregisterSeries(this);
	                    }
	                }
	                if (oldValue == null && newValue != null)
	                {
	                    if (this.getAngleAxis() != null)
	                    {
	                        this.getAngleAxis().registerSeries(this);
	                    }
	                    if (this.getValueAxis() != null)
	                    {
	                        this.getValueAxis().registerSeries(this);
	                    }
	                }
	
	                this.getRadialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
	                this.renderSeries(false);
	                break;
	            }
	        // _axes is rebuilt only when both axes exist. The series is moved from the old axis to
	        // the new one before buckets are recalculated and the series re-rendered.
	        case "AngleAxis":
	            {
	                if (this.getAngleAxis() != null && this.getValueAxis() != null) {
	                	_axes = new RadialAxes(this.getValueAxis(), this.getAngleAxis());
	                }
	                if (oldValue != null)
	                {
	                    ((Axis)oldValue).deregisterSeries(this);
	                }
	                if (newValue != null)
	                {
	                    ((Axis)newValue).registerSeries(this);
	                }
	                 
	                this.getRadialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
	                this.renderSeries(false);
	                break;
	            }
	        case "ValueAxis":
	            {
	                if (this.getAngleAxis() != null && this.getValueAxis() != null) {
	                	_axes = new RadialAxes(this.getValueAxis(), this.getAngleAxis());
	                }
	                if (oldValue != null)
	                {
	                    ((Axis)oldValue).deregisterSeries(this);
	                }
	                if (newValue != null)
	                {
	                    ((Axis)newValue).registerSeries(this);
	                }
	
	                this.getRadialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
	
	                // Renders here only when there is no value axis or updateRange returns false;
	                // a true result skips this render.
	                if (this.getValueAxis() == null || !this.getValueAxis().updateRange())
	                {
	                    this.renderSeries(false);
	                }
	
	                break;
	            }
	        case "SyncLink":
	            // Acts only when both the sync link and the viewer are present.
	            if (this.getSyncLink() != null && this.getSeriesViewer() != null)
	            {
	                this.getRadialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
	                this.renderSeries(false);
	            }
	            break;
	       
	        case "TransitionProgress":
	        	// The interpolation runs before the validity check, so transitionFrame is updated
	        	// even when drawing is aborted. At progress exactly 1, currentFrame itself is
	        	// drawn rather than the interpolated copy.
	        	this.transitionFrame.interpolate((float)this.getTransitionProgress(), this.previousFrame, this.currentFrame);
	            if (this.clearAndAbortIfInvalid(this.getView())) return;
	            if (this.getTransitionProgress() == 1)
	            {
	            	this.renderFrame(this.currentFrame, this.getRadialView());
	            }
	            else
	            {
	            	this.renderFrame(this.transitionFrame, this.getRadialView());
	            }
	            
	            if (this.getSeriesViewer() != null)
	            {
	                // Raised after drawing, and only when a viewer is attached.
	                this.getSeriesViewer().raiseSeriesAnimating(this);
	            }
	            
	            break;
	            
	        case "ClipSeriesToBounds":
	            this.renderSeries(false);
	            this.notifyThumbnailAppearanceChanged();
	            break;
	
	        case "VisibilityProxy":
	            // Buckets are recalculated only on a change to visible; no render is started here.
	            if ( (Visibility)oldValue != Visibility.VISIBLE && (Visibility)newValue == Visibility.VISIBLE)
	            {
	                this.getRadialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
	            }
	            break;
	        case IsCustomRadialStyleAllowedPropertyName:
	            {
	                // The resolved flag is refreshed before rendering, so the render sees the new
	                // gate for the style handler.
	                this.setActualIsCustomRadialStyleAllowed(resolveIsCustomRadialStyleAllowed());
	                this.renderSeries(false);
	                break;
	            }
	        case IsCustomRadialMarkerStyleAllowedPropertyName:
	            {
	                // Same order for markers: refresh the resolved flag, then re-render.
	                this.setActualIsCustomRadialMarkerStyleAllowed(resolveIsCustomRadialMarkerStyleAllowed());
	                this.renderSeries(false);
	                break;
	            }
        }
    }

	/**
	 * Counts the series before this one in viewer order that are radial, share this angle axis and
	 * prefer MODE2. For the order [mode-2 series on the same axis, series on another axis, this],
	 * it returns 1. It needs a viewer; if this series is not found, it asserts and returns -1.
	 */
	public int getMode2Index()
	{
		IEnumerator__1<Series> seriesEnumerator = this.getSeriesViewer().getSeries().getEnumerator();
		int mode2SeriesIndex = 0;
		while (seriesEnumerator.moveNext())
		{
			Series currentSeries = seriesEnumerator.getCurrent();
			
			if (currentSeries == this)
			{
				return mode2SeriesIndex;
			}

			RadialBase currentRadialSeries = (RadialBase)Caster.dynamicCast(currentSeries, RadialBase.class);

			if (currentRadialSeries != null && currentRadialSeries.getAngleAxis() == this.getAngleAxis() && currentRadialSeries.preferredCategoryMode(currentRadialSeries.getAngleAxis()) == CategoryMode.MODE2)
			{
				mode2SeriesIndex++;
			}
		}
		
		Debug.doAssert(false, "RadialBase.GetMode2Index failed to find series");
		return -1;
	}

	@Override
	Object _createExternal() {
		// Returns null.
		return null;
	}

	// Handed on by a pie chart (DataPieChart); each setter keeps its value.
	private boolean _isTransitionInEnabled;
	/**
	 * Each setter stores its argument and returns it.
	 */
	public boolean setIsTransitionInEnabled(boolean value) { return _isTransitionInEnabled = value; }
	private CategoryTransitionInMode _transitionInMode;
	/**
	 * Stores the mode and returns it.
	 */
	public CategoryTransitionInMode setTransitionInMode(CategoryTransitionInMode value) { return _transitionInMode = value; }
}
