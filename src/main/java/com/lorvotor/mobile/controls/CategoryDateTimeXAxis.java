/*
 * Models a horizontal date-time category axis and draws its grid lines, alternating strips, minor
 * lines and labels into the geometry collections of a CategoryDateTimeXAxisView. It registers
 * three dependency properties (display type, interval, minor interval) and keeps two computed
 * values, the actual interval and the actual minor interval, in milliseconds.
 * initializeActualMinimumAndMaximum decides whether a user-set Interval is honored, and
 * renderAxisOverride reads that decision through getHasUserInterval. Rendering then follows one of
 * two paths: discrete mode places one line per distinct item date, while continuous mode snaps a
 * regular interval over the visible time range. Changes to display type and interval re-render
 * through propertyUpdatedOverride, and changes to minor interval re-render from their own
 * callback.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Represents an axis of the category date time type that displays dateTimeDataType
 * data types.
 */
class CategoryDateTimeXAxis extends TimeAxisBase {
    
    /**
     * The DependencyProperty for the DisplayType property.
     */
	public  static final String  DisplayTypePropertyName         = "DisplayType";
	/**
	 * Defaults to CONTINUOUS. The callback forwards the old and new values under
	 * DisplayTypePropertyName, which is the name propertyUpdatedOverride matches to invalidate
	 * labels and re-render.
	 */
	public static  DependencyProperty  displayTypeProperty				= DependencyProperty.register(DisplayTypePropertyName, TimeAxisDisplayType.class, CategoryDateTimeXAxis.class, new PropertyMetadata(TimeAxisDisplayType.CONTINUOUS, 
			new PropertyChangedCallback() { public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {((CategoryDateTimeXAxis)d).raisePropertyChanged(DisplayTypePropertyName, e.getOldValue(), e.getNewValue());}}));

    /**
     * The DependencyProperty for the Interval property.
     */
	public  static final String  IntervalPropertyName           = "Interval";
	/**
	 * Defaults to 0, which intervalIsSet treats as "no user interval", so the snapper chooses the
	 * major spacing.
	 */
	public static  DependencyProperty  intervalProperty		 			= DependencyProperty.register(IntervalPropertyName, Long.class, CategoryDateTimeXAxis.class, new PropertyMetadata(0L, 
			new PropertyChangedCallback() { public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {((CategoryDateTimeXAxis)d).raisePropertyChanged(IntervalPropertyName, e.getOldValue(), e.getNewValue());}}));
	
	/**
     * The DependencyProperty for the MinorInterval property.
     */
	private  static final String  MinorIntervalPropertyName = "MinorInterval";
	/**
	 * Unlike the other two callbacks, this one calls renderAxis itself, because
	 * propertyUpdatedOverride has no case for MinorInterval. The default of 0 makes rendering fall
	 * back to the snapper's minor count.
	 */
	public static  DependencyProperty  minorIntervalProperty		 	= DependencyProperty.register(MinorIntervalPropertyName, Long.class, CategoryDateTimeXAxis.class, new PropertyMetadata(0L, 
			new PropertyChangedCallback() { public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {(Caster.<CategoryDateTimeXAxis>dynamicCast(d, CategoryDateTimeXAxis.class)).raisePropertyChanged(MinorIntervalPropertyName, e.getOldValue(), e.getNewValue());
			(Caster.<CategoryDateTimeXAxis>dynamicCast(d, CategoryDateTimeXAxis.class)).renderAxis(false);}}));

    /**
     * The property name for the ActualInterval property.
     */
    public  static final String  ActualIntervalPropertyName        = "ActualInterval";

    /**
     * The property name for the ActualMinorInterval property.
     */
    public  static final String  ActualMinorIntervalPropertyName = "ActualMinorInterval";
    /**
     * Major spacing in milliseconds used by the last render. It is written from Interval in
     * initializeActualMinimumAndMaximum and overwritten by renderAxisOverride in continuous mode.
     */
    private long                 _actualInterval;
    /**
     * Minor spacing in milliseconds. It is updated only by the continuous render path.
     */
    private long                 _actualMinorInterval;
    /**
     * Typed reference to the view, stored by onViewCreated.
     */
    private CategoryDateTimeXAxisView _dateTimeView;

    /**
     * Initializes a new instance of the CategoryDateTimeXAxis class.
     */
    public CategoryDateTimeXAxis()
    {
        this.setDefaultStyleKey(CategoryDateTimeXAxis.class);
        // The bounds start at the current time so that later reads of getTime never see null
        // before a real range is computed.
        this.setActualMinimumValue(Calendar.getInstance());
        this.setActualMaximumValue(Calendar.getInstance());
    }
    
    /**
     * Gets the value of IsContinuous which is to be used for internal purposes.
     */
    @Override
    public boolean getIsContinuous()
    {
        // DISCRETE yields false, so callers that check continuity treat the axis as
        // category-based.
        return getDisplayType() == TimeAxisDisplayType.CONTINUOUS;
    }

    @Override
    public AxisView createView()
    {
        return new CategoryDateTimeXAxisView(this);
    }

    @Override
    public void onViewCreated(AxisView view)
    {
        super.onViewCreated(view);

        // The cast depends on createView having produced a CategoryDateTimeXAxisView.
        this.setDateTimeView((CategoryDateTimeXAxisView)view);
    }

    /**
     * Sets _dateTimeView
     * @param value
     * @return 
     */
    public CategoryDateTimeXAxisView setDateTimeView(CategoryDateTimeXAxisView value)
    {
        _dateTimeView = value;
        return value;
    }

    /**
     * Gets _dateTimeView;
     */
    public CategoryDateTimeXAxisView getDateTimeView()
    {
        return _dateTimeView;
    }

    /**
     * Gets or sets the type of display for this DateTime axis
     * @param value
     * @return 
     */
    public TimeAxisDisplayType setDisplayType(TimeAxisDisplayType value)
    {
    	// Goes through the dependency property, so the change callback on displayTypeProperty
    	// fires.
    	setValue(displayTypeProperty, value);
        return value;
    }

    public TimeAxisDisplayType getDisplayType()
    {
        return ((TimeAxisDisplayType)(getValue(displayTypeProperty)));
    }

    /**
     * Gets or sets the desired interval for this axis.
     * @param value
     * @return 
     */
    public long setInterval(long value)
    {
    	setValue(intervalProperty, value);
        return value;
    }

    public long getInterval()
    {
        return ((Long)(getValue(intervalProperty)));
    }

    /**
     * When Interval is set, the following takes care of setting ActualInterval.
     * Otherwise, ActualInterval is automatically calculated.
     * @param value
     * @return 
     */
    public long setActualInterval(long value)
    {
        // Notification is raised only on a real change, so repeated renders with the same snapped
        // interval fire no events.
        if (!(getActualInterval() == value))
        {
            long oldValue = _actualInterval;
            _actualInterval = value;
            raisePropertyChanged(ActualIntervalPropertyName, oldValue, getActualInterval());
        }

        return value;
    }

    public long getActualInterval()
    {
        return _actualInterval;
    }

    @Override
    public double resolveActualInterval()
    {
        // Widens the stored millisecond interval to double for base-class interval consumers.
        return this.getActualInterval();
    }

    /**
     * Gets or sets the desired minor interval for this axis.
     * @param value
     * @return 
     */
    public long setMinorInterval(long value)
    {
        setValue(minorIntervalProperty, value);
        return value;
    }

    public long getMinorInterval()
    {
        return ((Long)(getValue(minorIntervalProperty)));
    }

    /**
     * When MinorInterval is set, the following takes care of setting
     * ActualMinorInterval.
     * Otherwise, ActualMinorInterval is automatically calculated.
     * @param value
     * @return 
     */
    public long setActualMinorInterval(long value)
    {
        if (!(getActualMinorInterval() == value))
        {
            long oldValue = _actualMinorInterval;
            _actualMinorInterval = value;
            raisePropertyChanged(ActualMinorIntervalPropertyName, oldValue, getActualMinorInterval());
        }

        return value;
    }

    public long getActualMinorInterval()
    {
        return _actualMinorInterval;
    }

    @Override
    public boolean validateAxis(Rect viewportRect, Rect windowRect, AxisView view)
    {
        // The base checks run first. A range whose minimum equals its maximum is then rejected as
        // well.
        if (!super.validateAxis(viewportRect, windowRect, view))
        {
            return false;
        }

        return DateHelpers.areNotEqual(getActualMinimumValue(), getActualMaximumValue());
    }

    /**
     * Returns the value of ActualInterval.
     */
    @Override
    public double getAxisInterval()
    {
        return this.getActualInterval();
    }

    @Override
    protected void renderAxisOverride(boolean animate)
    {
        // Values shared with the crossing value scaler below.
        class RenderState
        {
            public Rect windowRect;
            public Rect viewportRect;
            public Rect effectiveViewportRect;
            public double crossingValue;
            public double relativeCrossingValue;
        }
        final RenderState state = new RenderState();

        super.renderAxisOverride(animate);

        // With no series viewer the window is empty, and an empty window forces an empty viewport.
        // The emptiness check below then returns early.
        state.windowRect = this.getSeriesViewer() != null ? this.getSeriesViewer().getActualWindowRect()
            : Rect.getEmpty();
        state.viewportRect = !state.windowRect.getIsEmpty() ? this.getViewportRect() : Rect.getEmpty();
        state.effectiveViewportRect = this.getCurrentEffectiveViewport();

        Rect contentViewport = this.getContentViewport();
        ScalerParams params = new ScalerParams(state.windowRect, state.viewportRect, this.getIsInverted(),
            state.effectiveViewportRect);
        // With no date column and neither bound explicitly set, there is no time range to draw.
        if (this.getDateTimeColumn() == null && !this.maximumValueIsSet() && !this.minimumValueIsSet())
        {
            return;
        }

        // Discrete mode places lines only at item dates, so it cannot proceed without a date
        // column.
        if (state.windowRect.getIsEmpty() || state.viewportRect.getIsEmpty() || this.getDisplayType() == TimeAxisDisplayType.DISCRETE &&
            this.getDateTimeColumn() == null)
        {
            return;
        }

        // By default the axis line sits at the viewport bottom, and the relative crossing equals
        // the viewport height measured from its top.
        state.crossingValue = state.viewportRect._bottom;
        state.relativeCrossingValue = state.crossingValue - state.viewportRect._top;

        // Set the crossing value according to the crossing axis if provided.
        if (this.getCrossingAxis() != null && Caster.dynamicCast(this.getCrossingAxis(), NumericYAxis.class) != null)
        {
            class CrossingScaler
            {
                public void invoke() 
                {
                    // ByRefParam wrappers let scaleCrossingValue write both values; they are
                    // copied back into state after the call.
                    ByRefParam<Double> refParam0 = new ByRefParam<Double>(state.crossingValue);
                    ByRefParam<Double> refParam1 = new ByRefParam<Double>(state.relativeCrossingValue);
                    CategoryDateTimeXAxis.this.scaleCrossingValue(refParam0, refParam1, state.windowRect, state.viewportRect,
                		  state.effectiveViewportRect, state.viewportRect._top, state.viewportRect._bottom);
                    state.crossingValue = refParam0.value;
                    state.relativeCrossingValue = refParam1.value;
                }
            }
            new CrossingScaler().invoke();
        }

        // A NaN crossing from the scaler falls back to pixel 0 so the axis line still draws.
        if (Double.isNaN(state.crossingValue))
        {
            state.crossingValue = 0;
        }

        this.horizontalLine(this.getView().getAxisLinesGeometry(), state.crossingValue, state.viewportRect, this.getView().getAxisLinesPathInfo(), true);
        this.getLabelPanel().setCrossingValue(state.relativeCrossingValue);

        GeometryCollection stripGC = this.getView().getStripsGeometry();
        PathRenderingInfo pri = this.getView().getMajorLinesPathInfo();
        GeometryCollection mgc = this.getView().getMajorLinesGeometry();
        GeometryCollection mslgc = this.getView().getMinorLinesGeometry();
        PathRenderingInfo sli = this.getView().getMinorLinesPathInfo();
        if (this.getDisplayType() == TimeAxisDisplayType.DISCRETE)
        {
            // Discrete path: one major line and one label per visible item, provided its date
            // differs from the previous item's.
            int fi = getFirstVisibleIndex(state.windowRect, state.viewportRect, state.effectiveViewportRect, contentViewport);
            int li = getLastVisibleIndex(state.windowRect, state.viewportRect, state.effectiveViewportRect, contentViewport);
            if (fi < 0 || li < 0)
            {
                return;
            }

            double lastv = Double.NaN;
            for (int i = fi;i <= li;i++)
            {
                int ai;
                // When sorted indices exist, the visual position i maps to data index ai;
                // otherwise items are assumed to be in order already.
                if (this.getSortedDateTimeIndices() == null)
                {
                    ai = i;
                }
                else
                {
                    ai = this.getSortedDateTimeIndices().inner[i];
                }

                Calendar s = this.getDateTimeColumn().getItem(ai);
                double v = getScaledValue(s.getTime().getTime(), params);
                // Consecutive items with the same scaled position collapse to one line and one
                // label. For example, two items that both scale to 120.0 produce a single line.
                if (v != lastv)
                {
                    double pos = v;
                    if (this.getCategoryMode() == CategoryMode.MODE2)
                    {
                        // In MODE2 the line moves to the group center, shifting left instead of
                        // right when the axis is inverted.
                        pos += this.getGroupCenter(i, state.windowRect, state.viewportRect, state.effectiveViewportRect) * (this.getIsInverted() ? -1 : 1);
                    }

                    // Positions outside the content viewport, with both edges inclusive, get
                    // neither a line nor a label.
                    if (!(pos < contentViewport._left) && !(pos > contentViewport._right))
                    {
                        verticalLine(mgc, pos, state.viewportRect, pri, false);
                        getMajorLinePositions().add(pos);
                        if (this.getFastItemsSource() != null && i < this.getFastItemsSource().getCount())
                        {
                            Object o = super.getLabel(this.getFastItemsSource().getItem(ai));
                            // A label is dropped if its position is NaN or infinite, or if the
                            // label is null or an empty String.
                            if (!Double.isNaN(pos) && !Double.isInfinite(pos) && o != null && (!((o instanceof String)) || !((String)o).equals("")))
                            {
                                getLabelDataContext().addObject(o);
                                getLabelPositions().add(new LabelPosition(pos));
                            }
                        }
                    }

                    // lastv is updated only when a new position is drawn, so duplicate detection
                    // compares against the last distinct value.
                    lastv = v;
                }
            }
        }
        else
        {
            // Continuous path: the pixel edges are unscaled to milliseconds, and min/max keep
            // start before end even when the axis is inverted.
            double t0 = getUnscaledValue(contentViewport._left, params);
            double t1 = getUnscaledValue(contentViewport._right, params);
            double startValue = Math.min(t0, t1);
            double endValue = Math.max(t0, t1);

            // Calculate the actual interval using Snap Value.
            // Use the scaled values for doing the calculations
            // because they take into account the actual viewport
            // in pixels.
            LinearNumericSnapper scaler = new LinearNumericSnapper(
                startValue, endValue, contentViewport._width, this.resolveHeuristicResolution());

            // Localize further use of _actualInterval
            double dai = this.getHasUserInterval() ? this.getUserIntervalTicks() : scaler.getInterval();
            // dai is the user interval when one was accepted, otherwise the snapped interval. It
            // is truncated to whole milliseconds when stored as the actual interval, but stays
            // fractional for positioning.
            this.setActualIntervalInternal((long)dai);

            // Indices of the first and last major intervals in view.
            int start = (int)Math.floor((startValue - this.getActualMinimumValue().getTime().getTime()) / dai);
            // Major indices are counted from the actual minimum: start is floored and end is
            // ceiled. For example, with minimum 0, startValue 2500, endValue 9100 and dai 1000,
            // start is 2 and end is 10, covering partial intervals at both edges.
            int end = (int)Math.ceil((endValue - this.getActualMinimumValue().getTime().getTime()) / dai);

            double offset = 0;
            if (this.getCategoryMode() == CategoryMode.MODE2)
            {
                // The MODE2 offset uses the group center of item 0 and is applied uniformly to
                // every major, strip and continuous-mode minor position.
                offset = this.getGroupCenter(0, state.windowRect, state.viewportRect, state.effectiveViewportRect);
                offset = this.getIsInverted() ? -offset : offset;
            }

            // The pixel bounds are rounded outward so that majors sitting on a fractional edge
            // still count as inside.
            int axisRight = (int)Math.ceil(contentViewport._right);
            int axisLeft = (int)Math.floor(contentViewport._left);
            double nextMinor;
            // Scaled position of the first major. Each iteration computes the next major one step
            // ahead for strip width and the minor-line limit.
            double thisMajor = this.getScaledValue(this.getActualMinimumValue().getTime().getTime() + start * dai, params) + offset;
            double nextMajor;
            for (int i = start;i <= end;i++)
            {
                nextMajor = this.getActualMinimumValue().getTime().getTime() + (i + 1) * dai;

                nextMajor = this.getScaledValue(nextMajor, params) + offset;

                // A non-finite major is skipped without drawing, and iteration moves on to the
                // next one.
                if (Double.isNaN(thisMajor) || Double.isInfinite(thisMajor))
                {
                    thisMajor = nextMajor;
                    continue;
                }

                int roundHelper = (int)Math.round(thisMajor);
                // Only the right edge limits lines and strips here; the label check below also
                // enforces the left edge.
                if (roundHelper <= axisRight)
                {
                    // Strips fill every other interval by absolute index from the actual minimum,
                    // so the pattern stays anchored while the view scrolls.
                    if ((i % 2) == 0)
                    {
                    	verticalStrip(stripGC, thisMajor, nextMajor, state.viewportRect);
                    }

                    verticalLine(mgc, thisMajor, state.viewportRect, pri, false);
                    getMajorLinePositions().add(thisMajor);
                    if (this.getShouldRenderMinorLines())
                    {
                        long mintervalTicks = this.getMinorIntervalTicks();

                        // A user minor interval is used only if it is positive and shorter than
                        // the major interval. It must also give fewer than 20 minors per major:
                        // dai 60000 with minor 5000 gives 12 and draws them, while minor 2000
                        // gives 30 and draws no minor lines at all.
                        if (mintervalTicks > 0 && mintervalTicks < dai)
                        {
                            if (dai / mintervalTicks < 20)
                            {
                                // render manual minor intervals since they are set from user.
                                double st = Math.abs(this.getScaledValue(this.getActualMinimumValue().getTime().getTime() + mintervalTicks, params) -
                                    this.getScaledValue(this.getActualMinimumValue().getTime().getTime(), params));
                                {
                                    // The 0.0001 tolerance keeps floating-point drift from drawing
                                    // a minor line on top of the next major. Positions at or below
                                    // pixel 0 are skipped.
                                    for (nextMinor = thisMajor + st;nextMinor < nextMajor && Math.abs(nextMinor - nextMajor) >= 0.0001;nextMinor += st)
                                    {
                                        if (nextMinor > 0)
                                        {
                                            verticalLine(mslgc, nextMinor, state.viewportRect, sli, false);
                                        }

                                    }

                                }
                                this.setActualMinorIntervalInternal(mintervalTicks);
                            }

                        }
                        else
                        {
                            // Snapper minors start at 1 and stop before the count, so the major
                            // itself is not redrawn. A count of 4 yields three lines at the
                            // quarter points.
                            for (int minor = 1;minor < scaler.getMinorCount();minor++)
                            {
                                double minorValue = this.getActualMinimumValue().getTime().getTime() + i * dai + minor *
                                    dai / scaler.getMinorCount();

                                minorValue = this.getScaledValue(minorValue, params) + offset;

                                verticalLine(mslgc, minorValue, state.viewportRect, sli, false);
                            }

                            // The guard avoids dividing by a zero minor count when the snapper
                            // provides no minors.
                            if (scaler.getMinorCount() > 0)
                            {
                                this.setActualMinorIntervalInternal((long)(dai / scaler.getMinorCount()));
                            }

                        }

                    }

                }

                // Labels are limited to majors whose rounded pixel lies within the outward-rounded
                // viewport bounds.
                if (roundHelper >= axisLeft && roundHelper <= axisRight)
                {
                    // The label time is floored to whole milliseconds and clamped to
                    // DateHelpers.getMaxValue so the date conversion stays in range.
                    long dv = (long)Math.floor(this.getActualMinimumValue().getTime().getTime() + i * dai);
                    Object o = this.getLabel(DateHelpers.getDate(Math.min(DateHelpers.getMaxValue().getTime().getTime(), dv)));
                    if (o != null)
                    {
                        getLabelDataContext().addObject(o);
                        getLabelPositions().add(new LabelPosition(thisMajor));
                    }

                }

                thisMajor = nextMajor;
            }

        }

        // Labels drawn inside the plot area, at top or bottom, next to a crossing axis need the
        // viewer's panels re-laid out.
        if ((this.getLabelSettings() == null || this.getLabelSettings().getVisibility() == Visibility.VISIBLE) &&
            this.getCrossingAxis() != null && this.getLabelSettings() != null &&
            (this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_TOP ||
                this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_BOTTOM))
        {
            this.getSeriesViewer().invalidatePanels();
        }

        // The collected labels and positions are handed to the label panel before renderLabels
        // draws them.
        this.getLabelPanel().setLabelDataContext(this.getLabelDataContext());
        this.getLabelPanel().setLabelPositions(this.getLabelPositions());
        this.renderLabels();
    }

    protected double getUserIntervalTicks()
    {
        // This reads the actual interval, which initializeActualMinimumAndMaximum copies from
        // Interval when one is set.
        return this.getActualInterval();
    }

    private long getMinorIntervalTicks()
    {
        return this.getMinorInterval();
    }

    private void setActualIntervalInternal(long value)
    {
        setActualInterval(value);
    }

    private void setActualMinorIntervalInternal(long value)
    {
        setActualMinorInterval(value);
    }

    private boolean intervalIsSet()
    {
        return getInterval() != 0;
    }

    private boolean actualIntervalIsEmpty()
    {
        return getActualInterval() == 0;
    }

    private Calendar getDate(int index)
    {
        // Without a date column, this falls back to DateHelpers.getMinValue.
        return getDateTimeColumn() == null ? DateHelpers.getMinValue() : getDateTimeColumn().getItem(index);
    }

    /**
     * Scrolls the series viewer so that its window spans the range from
     * startTime to endTime, relative to the actual minimum and maximum
     * values of the axis.
     * @param startTime
     * @param endTime
     */
    public void scrollIntoView(Calendar startTime, Calendar endTime)
    {
        // Returns without scrolling if the range is reversed or there are no items.
        if (DateHelpers.greaterThan(startTime, endTime) || this.getFastItemsSource() == null || this.getFastItemsSource().getCount() == 0)
        {
            return;
        }

        double min, max;

        // Translate startTime and endTime to fractions of the axis range
        // and set the windowRect accordingly.
        double denom = this.getActualMaximumValue().getTime().getTime() - this.getActualMinimumValue().getTime().getTime();

        // The times become fractions of the axis range. With minimum 0, maximum 10000, start 2000
        // and end 5000, the window gets left 0.2 and width 0.3, while its vertical position and
        // height are kept.
        min = ((double)startTime.getTime().getTime() - this.getActualMinimumValue().getTime().getTime()) / denom;
        max = ((double)endTime.getTime().getTime() - this.getActualMinimumValue().getTime().getTime()) / denom;
        this.getSeriesViewer().setWindowRect(new Rect(min, this.getSeriesViewer().
            getWindowRect()._y, max - min, this.getSeriesViewer().getWindowRect()._height));
    }

    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        // A null name is rejected before the switch, because switching on a null String throws
        // NullPointerException.
        if (propertyName == null)
        {
            return;
        }

        switch (propertyName)
        {
            case DisplayTypePropertyName:
                    this.setMustInvalidateLabels(true);
                    // Discrete mode places labels at item dates, so the label panel is told that
                    // spacing is uneven.
                    this.getLabelPanel().setAreLabelsUnevenlySpaced(this.getDisplayType() == TimeAxisDisplayType.DISCRETE);
                    this.renderAxis(false);
                    break;

            case IntervalPropertyName:
                    this.setMustInvalidateLabels(true);
                    this.renderAxis(false);
                    break;
        }
    }

    @Override
    public void initializeActualMinimumAndMaximum()
    {
        super.initializeActualMinimumAndMaximum();

        // A nonzero Interval is honored only in continuous mode, and only when the number of
        // intervals in the range does not exceed the unzoomed axis width in pixels. For example, a
        // day of 86400000 ms at 60000 per interval gives 1440 intervals; with an 800 px viewport
        // and window width 1 it is rejected and the snapper is used instead.
        if (this.intervalIsSet())
        {
            this.setActualInterval(this.getInterval());
            Rect windowRect = this.getSeriesViewer() != null ? this.getSeriesViewer().getActualWindowRect()
                : Rect.getEmpty();
            Rect viewportRect = !windowRect.getIsEmpty() ? this.getViewportRect() : Rect.getEmpty();
            long range = Math.abs(this.getActualMaximumValue().getTime().getTime() - this.getActualMinimumValue().getTime().getTime());

            this.setHasUserInterval(!this.actualIntervalIsEmpty() && this.getDisplayType() != TimeAxisDisplayType.DISCRETE &&
                !(range * 1.0 / this.getUserIntervalTicks() > viewportRect._width / windowRect._width));
        }
        else
        {
            this.setHasUserInterval(false);
        }
    }

    @Override
    protected double mode2TimeOffset(Calendar minDate, Calendar maxDate)
    {
        // Half the average spacing per item: with a 10000 ms range and 5 items this gives 1000
        // before conversion. A zero result falls back to one millisecond so MODE2 still has an
        // offset.
        double avg = DateHelpers.timeSpanFromTicks((long)((maxDate.getTime().getTime() - minDate.getTime().getTime()) / this.getItemsCount() / 2.0));
        if (avg == 0)
        {
            avg = DateHelpers.timeSpanFromMilliseconds(1);
        }

        return avg;
    }

    @Override
    Object _createExternal() {return new IgaCategoryDateTimeXAxis();}
    
    /**
     * Always true for this axis type.
     */
    @Override
    public boolean getIsCategoryDateTime() {return true;}
}
