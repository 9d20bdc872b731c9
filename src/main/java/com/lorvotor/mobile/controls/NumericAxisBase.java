package com.lorvotor.mobile.controls;

/** 
 * Represents a base class for numeric axes.
 */
abstract class NumericAxisBase extends Axis
{
    /**
     * Identifies the <see cref="P:Lorvotor.Controls.NumericAxisBase.MinimumValue" /> dependency property.
     */
    public static DependencyProperty minimumValueProperty;

    /**
     * Identifies the <see cref="P:Lorvotor.Controls.NumericAxisBase.MaximumValue" /> dependency property.
     */
    public static DependencyProperty maximumValueProperty;

    /**
     * Identifies the <see cref="P:Lorvotor.Controls.NumericAxisBase.Interval" /> dependency property.
     */
    public static DependencyProperty intervalProperty;

    /**
     * Identifies the <see cref="P:Lorvotor.Controls.NumericAxisBase.MinorInterval" /> dependency property.
     */
    public static DependencyProperty minorIntervalProperty;

    /**
     * Identifies the <see cref="P:Lorvotor.Controls.NumericAxisBase.ReferenceValue" /> dependency property.
     */
    public static DependencyProperty referenceValueProperty;

    /**
     * Identifies the <see cref="P:Lorvotor.Controls.NumericAxisBase.IsLogarithmic" /> dependency property.
     */
    public static DependencyProperty isLogarithmicProperty;

    /**
     * Identifies the <see cref="P:Lorvotor.Controls.NumericAxisBase.FavorLabellingScaleEnd" /> dependency property.
     */
    public static DependencyProperty favorLabellingScaleEndProperty;

    /**
     * Identifies the <see cref="P:Lorvotor.Controls.NumericAxisBase.LogarithmBase" /> dependency property.
     */
    public static DependencyProperty logarithmBaseProperty;

    /**
     * Identifies the <see cref="P:Lorvotor.Controls.NumericAxisBase.TickmarkValues" /> dependency property.
     */
    public static DependencyProperty tickmarkValuesProperty;

    private static final String AbbreviateLargeNumbersPropertyName = "AbbreviateLargeNumbers";
    public static final String ActualIntervalPropertyName = "ActualInterval";
    private static final String ActualIsLogarithmicPropertyName = "ActualIsLogarithmic";
    public static final String ActualMaximumValuePropertyName = "ActualMaximumValue";
    public static final String ActualMinimumValuePropertyName = "ActualMinimumValue";
    public static final String ActualMinorIntervalPropertyName = "ActualMinorInterval";
    private static final String ActualTickmarkValuesPropertyName = "ActualTickmarkValues";
    public static final String ActualVisibleMaximumValuePropertyName = "ActualVisibleMaximumValue";
    public static final String ActualVisibleMinimumValuePropertyName = "ActualVisibleMinimumValue";
    public static final String FavorLabellingScaleEndPropertyName = "FavorLabellingScaleEnd";
    public static final String MaximumValuePropertyName = "MaximumValue";
    public static final String MinimumValuePropertyName = "MinimumValue";
    public static final String IntervalPropertyName = "Interval";
    public static final String IsLogarithmicPropertyName = "IsLogarithmic";
    public static final String LogarithmBasePropertyName = "LogarithmBase";
    public static final String MinorIntervalPropertyName = "MinorInterval";
    public static final String ReferenceValuePropertyName = "ReferenceValue";
    private static final String TickmarkValuesPropertyName = "TickmarkValues";
    private boolean _abbreviateLargeNumbers;
    private boolean _actualIsLogarithmic;
    private double _actualMaximumValue;
    private double _actualMinimumValue;
    private boolean _cachedFavorLabellingScaleEnd;
    private double _actualVisibleMaximumValue;
    private double _actualVisibleMinimumValue;
    private double _actualInterval;
    private double _actualMinorInterval;
    private NumericAxisRenderer _renderer;
    private boolean _logDirty;
    private int _logarithmBaseCached;
    private double _logActualMinimumValue;
    private double _logActualMaximumValue;
    private TickmarkValues _actualTickmarkValues;
    private NumericAxisBaseView _numericView;

    static
    {
        // NaN defaults for minimum, maximum, interval and minor interval mean "not set" for the
        // hasUser checks. Each callback re-raises the change under the same name constant that the
        // switch in propertyUpdatedOverride matches on.
        minimumValueProperty = DependencyProperty.register(MinimumValuePropertyName, Double.class, NumericAxisBase.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((NumericAxisBase)sender).raisePropertyChanged(MinimumValuePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

        maximumValueProperty = DependencyProperty.register(MaximumValuePropertyName, Double.class, NumericAxisBase.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((NumericAxisBase)sender).raisePropertyChanged(MaximumValuePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

        intervalProperty = DependencyProperty.register(IntervalPropertyName, Double.class, NumericAxisBase.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((NumericAxisBase)sender).raisePropertyChanged(IntervalPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

        minorIntervalProperty = DependencyProperty.register(MinorIntervalPropertyName, Double.class, NumericAxisBase.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((NumericAxisBase)Caster.dynamicCast(sender, NumericAxisBase.class)).raisePropertyChanged(MinorIntervalPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

        // Reference value defaults to 0.
        referenceValueProperty = DependencyProperty.register(ReferenceValuePropertyName, Double.class, NumericAxisBase.class, new PropertyMetadata(0.0, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((NumericAxisBase)sender).raisePropertyChanged(ReferenceValuePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

        isLogarithmicProperty = DependencyProperty.register(IsLogarithmicPropertyName, Boolean.class, NumericAxisBase.class, new PropertyMetadata(false, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((NumericAxisBase)sender).raisePropertyChanged(IsLogarithmicPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

        favorLabellingScaleEndProperty = DependencyProperty.register(FavorLabellingScaleEndPropertyName, Boolean.class, NumericAxisBase.class, new PropertyMetadata(false, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((NumericAxisBase)sender).raisePropertyChanged(FavorLabellingScaleEndPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

        // The default base of 10 must match the cached base set in the constructor.
        logarithmBaseProperty = DependencyProperty.register(LogarithmBasePropertyName, Integer.class, NumericAxisBase.class, new PropertyMetadata(10, new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((NumericAxisBase)sender).raisePropertyChanged(LogarithmBasePropertyName, e.getOldValue(), e.getNewValue());
            }
        }));

        // Registered without a default value.
        tickmarkValuesProperty = DependencyProperty.register(TickmarkValuesPropertyName, TickmarkValues.class, NumericAxisBase.class, new PropertyMetadata(new PropertyChangedCallback() {
            @Override
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e)
            {
                ((NumericAxisBase)sender).raisePropertyChanged(TickmarkValuesPropertyName, e.getOldValue(), e.getNewValue());
            }
        }));
    }

    /** 
     * Returns an instance of <see cref="T:Lorvotor.Controls.NumericAxisBaseView" /> containing the axis details.
     * @return An instance of <see cref="T:Lorvotor.Controls.NumericAxisBaseView" /> containing the axis details.
     */
    @Override
    public AxisView createView()
    {
        return new NumericAxisBaseView(this);
    }

    /** 
     * {@inheritDoc}
     * @param view An instance of <see cref="T:Lorvotor.Controls.NumericAxisBaseView" /> containing the axis details.
     */
    @Override
    public void onViewCreated(AxisView view)
    {
        super.onViewCreated(view);
        // The cast assumes the view came from createView, which always builds a
        // NumericAxisBaseView.
        setNumericView((NumericAxisBaseView)view);
    }

    /** 
     * Takes a value along the axis, and limits it to the minimum and maximum values.
     * @param value The value to clamp.
     * @param scalerParams An instance of <see cref="T:Lorvotor.Controls.ScalerParams" /> containing some useful information.
     * @return The clamped value.
     */
    @Override
    public double clampValue(double value, ScalerParams scalerParams)
    {
        double result = value;
        if (result < getActualMinimumValue())
        {
            result = getActualMinimumValue();
        }

        if (value > getActualMaximumValue())
        {
            result = getActualMaximumValue();
        }

        return result;
    }

    /** 
     * Gets or sets the underlying view for this instance of <see cref="T:Lorvotor.Controls.NumericAxisBase" />.
     */
    public NumericAxisBaseView setNumericView(NumericAxisBaseView value)
    {
        _numericView = value;
        return value;
    }
    public NumericAxisBaseView getNumericView()
    {
        return _numericView;
    }

    /** 
     * Instantiates a new instance of the <see cref="T:Lorvotor.Controls.NumericAxisBase" /> class.
     */
    protected NumericAxisBase()
    {
        // Matches the LogarithmBase default, because the cache only follows the property when
        // LogarithmBase changes.
        setLogarithmBaseCached(10);
    }

    /** 
     * Gets or sets the minimum <see cref="T:System.Double" /> number used by this axis.
     */
    public double setMinimumValue(double value)
    {
        setValue(NumericAxisBase.minimumValueProperty, value);
        return value;
    }
    public double getMinimumValue()
    {
        return (Double)getValue(minimumValueProperty);
    }

    /** 
     * Gets or sets the actual minimum <see cref="T:System.Double" /> number used by this axis.
     */
    public double setActualMinimumValue(double value)
    {
        // Change events fire only on a real change. A stored NaN never equals anything, including
        // NaN, so setting NaN again re-assigns and raises every time. The same applies to the
        // other double setters.
        if (getActualMinimumValue() != value)
        {
            double previousValue = _actualMinimumValue;
            _actualMinimumValue = value;
            // Caches the natural log of the new minimum for scaling. A minimum of 100 caches about
            // 4.605, a minimum of 0 caches -Infinity and a negative minimum caches NaN.
            setlogActualMinimumValue(Math.log(getActualMinimumValue()));
            raisePropertyChanged("ActualMinimumValue", previousValue, getActualMinimumValue());
        }

        return value;
    }
    public double getActualMinimumValue()
    {
        return _actualMinimumValue;
    }
    private double setlogActualMinimumValue(double value)
    {
        _logActualMinimumValue = value;
        return value;
    }
    public double getlogActualMinimumValue()
    {
        return _logActualMinimumValue;
    }

    /** 
     * Determine the minimum actual value to be used in the range.
     * @return The minimum actual value to be used in the range.
     */
    @Override
    public Object /* double */ resolveActualMinimumValue()
    {
        return getActualMinimumValue();
    }

    /** 
     * Gets or sets the actual minimum visible <see cref="T:System.Double" /> number used by this axis.
     */
    public double setActualVisibleMinimumValue(double value)
    {
        if (getActualVisibleMinimumValue() != value)
        {
            double previousValue = _actualVisibleMinimumValue;
            _actualVisibleMinimumValue = value;
            raisePropertyChanged("ActualVisibleMinimumValue", previousValue, getActualVisibleMinimumValue());
        }

        return value;
    }
    public double getActualVisibleMinimumValue()
    {
        return _actualVisibleMinimumValue;
    }

    /** 
     * Gets or sets the maximum <see cref="T:System.Double" /> number used by this axis.
     */
    public double setMaximumValue(double value)
    {
        setValue(NumericAxisBase.maximumValueProperty, value);
        return value;
    }
    public double getMaximumValue()
    {
        return (Double)getValue(maximumValueProperty);
    }

    /** 
     * Gets or sets the actual maximum <see cref="T:System.Double" /> number used by this axis.
     */
    public double setActualMaximumValue(double value)
    {
        if (getActualMaximumValue() != value)
        {
            double previousValue = _actualMaximumValue;
            _actualMaximumValue = value;
            setlogActualMaximumValue(Math.log(getActualMaximumValue()));
            raisePropertyChanged("ActualMaximumValue", previousValue, getActualMaximumValue());
        }

        return value;
    }
    public double getActualMaximumValue()
    {
        return _actualMaximumValue;
    }

    /** 
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public Object /* double */ resolveActualMaximumValue()
    {
        return getActualMaximumValue();
    }
    private double setlogActualMaximumValue(double value)
    {
        _logActualMaximumValue = value;
        return value;
    }
    public double getlogActualMaximumValue()
    {
        return _logActualMaximumValue;
    }

    /** 
     * Gets or sets the actual maximum visible <see cref="T:System.Double" /> number used by this axis.
     */
    public double setActualVisibleMaximumValue(double value)
    {
        if (getActualVisibleMaximumValue() != value)
        {
            double previousValue = _actualVisibleMaximumValue;
            _actualVisibleMaximumValue = value;
            raisePropertyChanged("ActualVisibleMaximumValue", previousValue, getActualVisibleMaximumValue());
        }

        return value;
    }
    public double getActualVisibleMaximumValue()
    {
        return _actualVisibleMaximumValue;
    }

    /** 
     * Gets or sets the major interval (expressed as <see cref="T:System.Double" />) between major tickmarks.
     */
    public double setInterval(double value)
    {
        setValue(NumericAxisBase.intervalProperty, value);
        return value;
    }

    // The most decimal places a label step may have, -1 for no limit.
    private int _maxPrecision = -1;
    public int setMaxPrecision(int value)
    {
        _maxPrecision = value;
        return value;
    }
    public int getMaxPrecision()
    {
        return _maxPrecision;
    }
    public double getInterval()
    {
        return (Double)getValue(intervalProperty);
    }

    /** 
     * Gets or sets the actual major interval value used by the axis.
     */
    public double setActualInterval(double value)
    {
        if (getActualInterval() != value)
        {
            double previousValue = _actualInterval;
            _actualInterval = value;
            raisePropertyChanged(NumericAxisBase.ActualIntervalPropertyName, previousValue, getActualInterval());
        }

        return value;
    }
    public double getActualInterval()
    {
        return _actualInterval;
    }

    /** 
     * Determines the actual interval.
     * @return The actual interval.
     */
    @Override
    public double resolveActualInterval()
    {
        return getActualInterval();
    }

    /** 
     * Gets or sets the minor interval between major tickmarks.
     */
    public double setMinorInterval(double value)
    {
        setValue(NumericAxisBase.minorIntervalProperty, value);
        return value;
    }
    public double getMinorInterval()
    {
        return (Double)getValue(minorIntervalProperty);
    }

    /** 
     * Gets or sets the actual <see cref="T:System.Double" /> minor interval value used by this axis.
     */
    public double setActualMinorInterval(double value)
    {
        if (getActualMinorInterval() != value)
        {
            double previousValue = _actualMinorInterval;
            _actualMinorInterval = value;
            raisePropertyChanged("ActualMinorInterval", previousValue, getActualMinorInterval());
        }

        return value;
    }
    public double getActualMinorInterval()
    {
        return _actualMinorInterval;
    }

    /** 
     * Gets or sets the reference <see cref="T:System.Double" /> value along the axis, from which scaling begins.
     */
    public double setReferenceValue(double value)
    {
        setValue(NumericAxisBase.referenceValueProperty, value);
        return value;
    }
    public double getReferenceValue()
    {
        return (Double)getValue(referenceValueProperty);
    }

    /** 
     * Gets or sets a value indicating whether the axis is logarithmic.
     */
    public boolean setIsLogarithmic(boolean value)
    {
        setValue(isLogarithmicProperty, value);
        return value;
    }
    public boolean getIsLogarithmic()
    {
        return (Boolean)getValue(isLogarithmicProperty);
    }

    /** 
     * Gets or sets a value indicating whether the axis is actually logarithmic.
     */
    public boolean setActualIsLogarithmic(boolean value)
    {
        if (getActualIsLogarithmic() != value)
        {
            boolean previousValue = _actualIsLogarithmic;
            // Inner check repeats the outer one; the field is written and the change raised only
            // when the flag actually flips.
            if (previousValue != value)
            {
                _actualIsLogarithmic = value;
                raisePropertyChanged(ActualIsLogarithmicPropertyName, previousValue, getActualIsLogarithmic());
            }
        }

        return value;
    }
    public boolean getActualIsLogarithmic()
    {
        return _actualIsLogarithmic;
    }

    /** 
     * Gets or sets a value indicating whether labels on the end of the scale are favored.
     */
    public boolean setFavorLabellingScaleEnd(boolean value)
    {
        setValue(NumericAxisBase.favorLabellingScaleEndProperty, value);
        return value;
    }
    public boolean getFavorLabellingScaleEnd()
    {
        return (Boolean)getValue(favorLabellingScaleEndProperty);
    }

    /** 
     * Gets or sets the cached value of FavorLabellingScaleEnd.
     */
    public boolean setCachedFavorLabellingScaleEnd(boolean value)
    {
        _cachedFavorLabellingScaleEnd = value;
        return value;
    }
    public boolean getCachedFavorLabellingScaleEnd()
    {
        return _cachedFavorLabellingScaleEnd;
    }

    /** 
     * Determines if the axis is really logarithmic.
     */
    public boolean getIsReallyLogarithmic()
    {
        // A logarithmic scale needs a positive minimum and a base above 1. Math.log(0) is
        // -Infinity and the log of a negative number is NaN, while base 1 makes log(base) zero as
        // a divisor.
        return getActualIsLogarithmic() && getActualMinimumValue() > 0 && getLogarithmBaseCached() > 1;
    }

    /** 
     * Gets or sets the base of the logarithm used when scaling. It is only used when the <see cref="P:Lorvotor.Controls.NumericAxisBase.IsLogarithmic" /> property returns true.
     */
    public int setLogarithmBase(int value)
    {
        setValue(logarithmBaseProperty, value);
        return value;
    }
    public int getLogarithmBase()
    {
        return (Integer)getValue(logarithmBaseProperty);
    }

    /** 
     * Sets the cached LogarithmBase.
     */
    public int setLogarithmBaseCached(int value)
    {
        _logarithmBaseCached = value;
        return value;
    }
    public int getLogarithmBaseCached()
    {
        return _logarithmBaseCached;
    }

    /** 
     * Gets or sets the renderer.
     */
    public NumericAxisRenderer setRenderer(NumericAxisRenderer value)
    {
        _renderer = value;
        return value;
    }
    public NumericAxisRenderer getRenderer()
    {
        return _renderer;
    }

    /** 
     * Sets a value indicating whether the log dirty.
     */
    protected boolean setLogDirty(boolean value)
    {
        _logDirty = value;
        return value;
    }
    protected boolean getLogDirty()
    {
        return _logDirty;
    }

    /** 
     * {@inheritDoc}
     * @param animate {@inheritDoc}
     */
    @Override
    protected void renderAxisOverride(boolean animate)
    {
        RenderAxisState state = new RenderAxisState();
        super.renderAxisOverride(animate);

        // The tickmark choice is adjusted only for an axis that passes getIsReallyLogarithmic and
        // has a series viewer, after the base render has run.
        if (getIsReallyLogarithmic() && getSeriesViewer() != null)
        {
            Rect clipRect = getCurrentEffectiveViewport();

            Rect viewport = getContentViewport();


            NumericAxisRenderingParameters rParams = createRenderingParams(getViewportRect(), getSeriesViewer().getActualWindowRect(), clipRect, viewport);


            // Without rendering parameters the tickmark choice is left unchanged.
            if (rParams == null)
            {
                return;
            }


            {
                int i = 0;


                for (i = 0; i < rParams.getRangeInfos().getCount(); i++)
                {
                    // Reads the LogarithmBase property rather than the cached copy. It is kept in
                    // the state holder because the anonymous object below can only capture
                    // effectively final locals.
                    state.logBase = getLogarithmBase();


                    RangeInfo ri = rParams.getRangeInfos().inner[i];
                    // The visible range may come reversed, for example on an inverted axis, so the
                    // bounds are ordered before taking logarithms.
                    double min = Math.min(ri.getVisibleMinimum(), ri.getVisibleMaximum());
                    double max = Math.max(ri.getVisibleMinimum(), ri.getVisibleMaximum());
                    // Floor and ceil widen the visible span to whole decades of the base. With
                    // base 10 and visible 5..500, log10(5)=0.699 floors to 0 and log10(500)=2.699
                    // ceils to 3, a span of 3. With visible 20..80 the result is 1 and 2, a span
                    // of 1.
                    double logVisibleMin = Math.floor(MathHelpers.logBase(min, state.logBase));
                    double logVisibleMax = Math.ceil(MathHelpers.logBase(max, state.logBase));

                    // A span under two whole powers of the base gives too few logarithmic ticks,
                    // so linear tickmarks are used for such a narrow window.
                    if (logVisibleMax - logVisibleMin < 2)
                    {
                        // Only a logarithmic instance is swapped out here; a linear or other
                        // tickmark instance already in place is left as it is.
                        if (Caster.dynamicCast(_actualTickmarkValues, LogarithmicTickmarkValues.class) != null)
                        {
                            // Defaulting back to linear labels
                            _actualTickmarkValues = new LinearTickmarkValues();
                        }
                    }
                    else
                    {
                        // A user-set TickmarkValues always wins. Otherwise a new logarithmic
                        // instance gets the current base. This assigns the field directly, so no
                        // ActualTickmarkValues change is raised from here.
                        _actualTickmarkValues = (getTickmarkValues() != null) ? getTickmarkValues() : new Object() {
                            public LogarithmicTickmarkValues invoke()
                            {
                                LogarithmicTickmarkValues tickValues = new LogarithmicTickmarkValues();
                                tickValues.setLogarithmBase(state.logBase);
                                return tickValues;
                            }
                        }.invoke();
                    }
                }
            }
        }
    }

    /** 
     * {@inheritDoc}
     * @param value {@inheritDoc}
     */
    @Override
    public void provideValidRangeMinimum(Object value)
    {
        super.provideValidRangeMinimum(value);
        // The cast unboxes a Double. A null value throws NullPointerException and a non-Double
        // value throws ClassCastException.
        setMinimumValue((double)value);
    }

    /** 
     * {@inheritDoc}
     * @param value {@inheritDoc}
     */
    @Override
    public void provideValidRangeMaximum(Object value)
    {
        super.provideValidRangeMaximum(value);
        setMaximumValue((double)value);
    }

    /** 
     * {@inheritDoc}
     * @param sender {@inheritDoc}
     * @param propertyName {@inheritDoc}
     * @param oldPropertyValue {@inheritDoc}
     * @param newPropertyValue {@inheritDoc}
     * @remarks Provides a base implementation of <see cref="M:Lorvotor.Controls.NumericAxisBase.propertyUpdatedOverride" />.
     */
    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldPropertyValue, Object newPropertyValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldPropertyValue, newPropertyValue);

        // A switch on a null String throws NullPointerException in Java, so a null name is mapped
        // to an empty string that matches no case.
        switch (propertyName == null ? "" : propertyName)
        {
            case MinimumValuePropertyName:
                updateRange();
                renderAxis(false);

                break;

            case MaximumValuePropertyName:
                updateRange();
                renderAxis(false);

                break;

            case FavorLabellingScaleEndPropertyName:
                setCachedFavorLabellingScaleEnd(getFavorLabellingScaleEnd());
                updateRange();
                renderAxis(false);

                break;

            case IsLogarithmicPropertyName:
                // Marks the log state dirty so the next range update applies even with identical
                // bounds. The rest of the refresh lives in the ActualIsLogarithmic case below.
                setLogDirty(true);
                setActualIsLogarithmic(getIsLogarithmic());
                break;

            case "CrossingValue":
            case "CrossingAxis":
            case IntervalPropertyName:
            case MinorIntervalPropertyName:
                // If interval in any direction changes,
                // we need to invalidate the labels.
                setMustInvalidateLabels(true);
                renderAxis(false);

                break;

            case LogarithmBasePropertyName:
                setLogDirty(true);
                // The cache is updated first, since getIsReallyLogarithmic reads the cache. Range,
                // series and axis are refreshed only while the axis is logarithmic; otherwise the
                // new base is only stored for later.
                setLogarithmBaseCached(getLogarithmBase());
                if (getActualIsLogarithmic())
                {
                    updateRange();
                    invalidateSeries();
                    renderAxis(false);
                }

                break;

            case ReferenceValuePropertyName:
                // The same minimum and maximum are passed as old and new values, so listeners see
                // a range-changed event with unchanged bounds.
                raiseRangeChanged(new AxisRangeChangedEventArgs(getActualMinimumValue(), getActualMinimumValue(), getActualMaximumValue(), getActualMaximumValue()));
                setMustInvalidateLabels(true);
                renderAxis(false);

                break;

            case "LabelSettings":
                // The renderer is rebuilt because createRenderer wires the label manager and
                // registers this axis with the label settings.
                setRenderer(createRenderer());
                setMustInvalidateLabels(true);
                renderAxis(false);

                break;

            case TickmarkValuesPropertyName:
                // Only recomputes the actual tickmarks. A redraw follows through the
                // ActualTickmarkValues case, which runs only when the instance actually changes.
                updateActualTickmarkValues();
                break;

            case "ActualIsLogarithmic":
                updateRange();
                invalidateSeries();
                setMustInvalidateLabels(true);
                updateActualTickmarkValues();
                renderAxis(false);

                break;

            case "ActualTickmarkValues":
                setMustInvalidateLabels(true);
                renderAxis(false);
                break;
            case AbbreviateLargeNumbersPropertyName:
                renderAxis(false);
                break;
        }
    }

    /** 
     * Invalidates the attached series.
     */
    protected void invalidateSeries()
    {
        IEnumerator__1<Series> enumerator = directSeries().getEnumerator();
        while (enumerator.moveNext())
        {
            Series ser = enumerator.getCurrent();
            // Each directly attached series is redrawn without animation.
            ser.renderSeries(false);
        }
    }

    /** 
     * Returns an instance of <see cref="T:Lorvotor.Controls.AxisRange" /> - holding minimum and maximum <see cref="T:System.Double" /> values.
     * @return Returns an instance of <see cref="T:Lorvotor.Controls.AxisRange" /> - holding minimum and maximum <see cref="T:System.Double" /> values, or <c>null</c> if no series are bound.
     */
    public AxisRange getAxisRange()
    {
        boolean init = false;
        // Starts as an empty range at +Infinity/-Infinity, so the first series range replaces both
        // ends. For series ranges 2..5 and -1..3 the result is -1..5.
        AxisRange range = new AxisRange(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);

        if (getSeriesViewer() != null)
        {
            IEnumerator__1<Series> enumerator = directSeries().getEnumerator();
            while (enumerator.moveNext())
            {
                Series ser = enumerator.getCurrent();
                AxisRange r = ser.getRange(this);
                if (r != null)
                {
                    // Tracks whether any series contributed a range. The result is null with no
                    // series viewer, no series, or only series that return null.
                    init = true;
                    range = new AxisRange(Math.min(range.getMinimum(), r.getMinimum()), Math.max(range.getMaximum(), r.getMaximum()));
                }
            }
        }

        if (init)
        {
            return range;
        }

        return null;
    }

    /** 
     * Calculates the range for the axis.
     * @param target The axis the range is calculated for.
     * @param minimumValue The minimum range value.
     * @param maximumValue The maximum range value.
     * @param isLogarithmic Whether the range is logarithmic.
     * @param logarithmBase The base of the logarithm.
     * @param actualMinimumValue The calculated minimum value.
     * @param actualMaximumValue The calculated maximum value.
     */
    public void calculateRange(final NumericAxisBase target, final double minimumValue, final double maximumValue, final boolean isLogarithmic, final int logarithmBase, final ByRefParam<Double> actualMinimumValue, final ByRefParam<Double> actualMaximumValue)
    {
        final CalculateRangeState state = new CalculateRangeState();
        state.target = target;
        state.minimumValue = minimumValue;
        state.maximumValue = maximumValue;
        state.isLogarithmic = isLogarithmic;
        state.logarithmBase = logarithmBase;
        state.actualMinimumValue = actualMinimumValue;
        state.actualMaximumValue = actualMaximumValue;
        new Object() {
            public void invoke()
            {
                // The caller's current values seed the calculator, and its results are copied back
                // into the caller's holders afterwards. The state object exists because the
                // anonymous object can only capture final locals.
                ByRefParam<Double> minParam = new ByRefParam<Double>(state.actualMinimumValue.value);
                ByRefParam<Double> maxParam = new ByRefParam<Double>(state.actualMaximumValue.value);
                AutoRangeCalculator.calculateRange(state.target, state.minimumValue, state.maximumValue, state.isLogarithmic, state.logarithmBase, minParam, maxParam);
                state.actualMinimumValue.value = minParam.value;
                state.actualMaximumValue.value = maxParam.value;
            }

        }.invoke();
    }

    /** 
     * Updates the axes range.
     * @return true, the range has changed, false otherwise.
     */
    @Override
    public boolean updateRangeOverride()
    {
        UpdateRangeState state = new UpdateRangeState();
        // The range is calculated as logarithmic only when the actual flag is on and the base is
        // greater than 1; any other base falls back to a linear calculation.
        state.isLogarithmic = getActualIsLogarithmic() && !Double.isNaN(getLogarithmBase()) && !Double.isInfinite(getLogarithmBase()) && getLogarithmBase() > 1;
        state.minimumValue = 0;
        state.maximumValue = 0;

        new Object() {
            public void invoke()
            {
                // Seeded with 0; the calculator overwrites both values.
                ByRefParam<Double> minParam = new ByRefParam<Double>(state.minimumValue);
                ByRefParam<Double> maxParam = new ByRefParam<Double>(state.maximumValue);
                calculateRange(NumericAxisBase.this, getMinimumValue(), getMaximumValue(), state.isLogarithmic, getLogarithmBase(), minParam, maxParam);
                state.minimumValue = minParam.value;
                state.maximumValue = maxParam.value;
            }

        }.invoke();

        // check whether anything really changed
        if (state.minimumValue == getActualMinimumValue() && state.maximumValue == getActualMaximumValue() && !getLogDirty())
        {
            return false;
        }

        // Cleared once the new range is about to be applied, so the next call can short-circuit
        // again.
        setLogDirty(false);

        // The event args are built before the setters run, so they carry the old actual bounds
        // next to the new ones.
        AxisRangeChangedEventArgs args = new AxisRangeChangedEventArgs(getActualMinimumValue(), state.minimumValue, getActualMaximumValue(), state.maximumValue);

        // Minimum is set before maximum. Each setter raises its own change and refreshes its
        // cached logarithm, and those run before the range-changed event below.
        setActualMinimumValue(state.minimumValue);
        setActualMaximumValue(state.maximumValue);

        raiseRangeChanged(args);
        onRangeChanged(args);

        // The redraw comes after listeners have seen the new range, and it is animated, unlike
        // most redraws in this class.
        renderAxis(true);

        return true;
    }

    /** 
     * Registers a new instance of <see cref="T:Lorvotor.Controls.Series" /> with the axis.
     * @param series A series that needs registered with the axis.
     * @return Indicates whether the series was registered successful.
     */
    @Override
    public boolean registerSeries(Series series)
    {
        boolean registered = super.registerSeries(series);
        if (registered)
        {
            updateRange();
        }

        return registered;
    }

    /** 
     * Deregisters a new instance of <see cref="T:Lorvotor.Controls.Series" /> with the axis.
     * @param series A series that needs deregistered from the axis.
     * @return Indicates whether the series was deregistered successful.
     */
    @Override
    public boolean deregisterSeries(Series series)
    {
        boolean deregistered = super.deregisterSeries(series);
        if (deregistered)
        {
            updateRange();
        }

        return deregistered;
    }

    /** 
     * Fires when the range is changed.
     * @param args The <see cref="T:Lorvotor.Controls.AxisRangeChangedEventArgs" /> instance containing the event data.
     */
    public void onRangeChanged(AxisRangeChangedEventArgs args)
    {
    }

    /** 
     * Creates an instance of AxisRenderer.
     * @param labelManager The managed instance of <see cref="T:Lorvotor.Controls.AxisLabelManager" />.
     * @return An instance of <see cref="T:Lorvotor.Controls.AxisRenderer" />.
     */
    public NumericAxisRenderer instantiateRenderer(AxisLabelManager labelManager)
    {
        return new NumericAxisRenderer(labelManager);
    }

    /** 
     * Creates an instance of AxisRenderer.
     * @return An instance of <see cref="T:Lorvotor.Controls.AxisRenderer" />.
     */
    public NumericAxisRenderer createRenderer()
    {
        final CreateRendererState state = new CreateRendererState();
        AxisLabelManager labelManager = new Object() {
            public AxisLabelManager invoke()
            {
                AxisLabelManager tempLabelManager = new AxisLabelManager();
                tempLabelManager.setAxis(NumericAxisBase.this);
                tempLabelManager.setLabelPositions(getLabelPositions());
                tempLabelManager.setLabelDataContext(getLabelDataContext());
                tempLabelManager.setTargetPanel(getLabelPanel());
                return tempLabelManager;
            }

        }.invoke();
        if (getLabelSettings() != null)
        {
            // The label settings are told about this axis whenever a renderer is created.
            getLabelSettings().registerAxis(this);
        }

        // Subclasses can override instantiateRenderer to supply their own renderer; the handlers
        // below are attached to whatever it returns.
        NumericAxisRenderer renderer = instantiateRenderer(labelManager);
        renderer.setClear(new Action () {
            public void invoke()
            {
                // The geometry collections are read from the view each time the clear action runs,
                // not once when the renderer is made.
                state.axisGeometry = getView().getAxisLinesGeometry();
                state.stripsGeometry = getView().getStripsGeometry();
                state.majorGeometry = getView().getMajorLinesGeometry();
                state.minorGeometry = getView().getMinorLinesGeometry();

                // Set up line visibility just prior to clearing.
                updateLineVisibility();

                // Clear the existing marks so that no ticks stay around.
                clearMarks(state.axisGeometry);
                clearMarks(state.stripsGeometry);
                clearMarks(state.majorGeometry);
                clearMarks(state.minorGeometry);
            }
        });

        renderer.setShouldRender(new ShouldRenderHandler () {
            public boolean invoke(Rect clipRect, Rect viewport)
            {
                // Rendering is skipped when either the viewport or the clip rectangle is empty.
                return !viewport.getIsEmpty() && !clipRect.getIsEmpty();
            }
        });

        renderer.setCreateRenderingParams(new CreateRenderingParamsHandler () {
            public AxisRenderingParametersBase invoke(Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport)
            {
                return createRenderingParams(viewportRect, windowRect, effectiveViewport, contentViewport);
            }
        });

        renderer.setGetLabelForItem(new GetLabelForItemHandler () {
            public Object invoke(Object value)
            {
                return getLabel(value);
            }
        });

        return renderer;
    }

    /**
     * Factory hook so subclasses can supply a subclass of the rendering parameters.
     */
    public NumericAxisRenderingParameters createRenderingParamsInstance()
    {
        return new NumericAxisRenderingParameters();
    }

    /** 
     * Creates an instance of <see cref="T:Lorvotor.Controls.AxisRenderingParameters" /> containing the details of the axis.
     * @param viewportRect The initial viewport.
     * @param windowRect The view window for the axis.
     * @param effectiveViewport The effective viewport, set as the parameters' effective viewport rect.
     * @param contentViewport The content viewport.
     * @return An instance of <see cref="T:Lorvotor.Controls.AxisRenderingParameters" /> containing the details of the axis.
     */
    public NumericAxisRenderingParameters createRenderingParams(Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport)
    {
        NumericAxisRenderingParameters params = createRenderingParamsInstance();
        GeometryCollection axisGeometry = getView().getAxisLinesGeometry();
        GeometryCollection stripsGeometry = getView().getStripsGeometry();
        GeometryCollection majorGeometry = getView().getMajorLinesGeometry();
        GeometryCollection minorGeometry = getView().getMinorLinesGeometry();

        PathRenderingInfo geometryInfo = getView().getAxisLinesPathInfo();
        PathRenderingInfo majorPathInfo = getView().getMajorLinesPathInfo();
        PathRenderingInfo minorPathInfo = getView().getMinorLinesPathInfo();

        params.setAxisGeometry(axisGeometry);
        params.setStrips(stripsGeometry);
        params.setMajor(majorGeometry);
        params.setMinor(minorGeometry);
        params.setAxisRenderingInfo(geometryInfo);
        params.setMajorRenderingInfo(majorPathInfo);
        params.setMinorRenderingInfo(minorPathInfo);
        params.setActualMaximumValue(getActualMaximumValue());
        params.setActualMinimumValue(getActualMinimumValue());
        params.setHasUserMax(getHasUserMaximum());
        params.setTickmarkValues(getActualTickmarkValues());
        params.setViewportRect(viewportRect);
        params.setEffectiveViewportRect(effectiveViewport);
        params.setContentViewport(contentViewport);
        params.setWindowRect(windowRect);
        params.setHeuristicResolution(resolveHeuristicResolution());
        params.setHasUserInterval(hasUserInterval());
        params.setMaxPrecision(getMaxPrecision());
        params.setInterval(getInterval());
        params.setMinorInterval(getMinorInterval());
        params.setLabel(getLabel());

        // A label of "Format" is used when no label is set but a format label exists, or whenever
        // a binding formatter is present. A binding formatter overrides an explicit label.
        if ((getLabel() == null && hasFormatLabel()) || getBindingFormatter() != null)
        {
            params.setLabel("Format");
        }

        params.setShouldRenderMinorLines(getShouldRenderMinorLines());
        params.setAbbreviateLargeNumbers(getAbbreviateLargeNumbers());
        return params;
    }

    /** 
     * Returns the data value of a particular chart pixel.
     * @param positionValue The pixel position along the axis.
     * @return The data value for the pixel.
     */
    public double unscaleValue(double positionValue)
    {
        Rect effectiveViewport = getCurrentEffectiveViewport();

        // Requires a series viewer. With no viewer, getSeriesViewer returns null and this call
        // throws.
        return getUnscaledValue(positionValue, new ScalerParams(getSeriesViewer().getActualWindowRect(), getViewportRect(), getIsInverted(), effectiveViewport));
    }

    /** 
     * Determines whether the user has set an interval.
     * @return True, if the user has set an interval, false otherwise.
     */
    public boolean hasUserInterval()
    {
        // NaN is the unset default registered for Interval, so any non-NaN value counts as
        // user-set.
        return !Double.isNaN(getInterval());
    }

    /** 
     * Determines whether the user has set a minimum.
     * @return True, if the user has set a minimum, false otherwise.
     */
    public boolean getHasUserMinimum()
    {
        // NaN is the registered default for MinimumValue and means no user minimum.
        return !Double.isNaN(getMinimumValue());
    }

    /** 
     * Determines whether the user has set a maximum.
     * @return True, if the user has set a maximum, false otherwise.
     */
    public boolean getHasUserMaximum()
    {
        // NaN is the registered default for MaximumValue and means no user maximum.
        return !Double.isNaN(getMaximumValue());
    }

    /**
     * A user-set TickmarkValues always wins. Otherwise a new logarithmic or linear instance is
     * created on every call, so the reference always differs and a change is always raised.
     */
    private void updateActualTickmarkValues()
    {
        if (getTickmarkValues() != null)
        {
            setActualTickmarkValues(getTickmarkValues());
        }
        else
        {
            if (getActualIsLogarithmic())
            {
                setActualTickmarkValues(new LogarithmicTickmarkValues());
                // Needs the numeric view, which is only set in onViewCreated. Before that,
                // getNumericView returns null and this call throws.
                getNumericView().bindLogarithmBaseToActualTickmarks();
            }
            else
            {
                setActualTickmarkValues(new LinearTickmarkValues());
            }
        }
    }

    /** 
     * Gets or sets the TickmarkValues. Exposes the methodology which the Axis will use for calculating the tick marks on the axis.
     */
    public TickmarkValues setTickmarkValues(TickmarkValues value)
    {
        setValue(tickmarkValuesProperty, value);
        return value;
    }
    public TickmarkValues getTickmarkValues()
    {
        return (TickmarkValues)Caster.dynamicCast(getValue(tickmarkValuesProperty), TickmarkValues.class);
    }

    /** 
     * Gets or sets the TickmarkValues like those from the <see cref="P:Lorvotor.Controls.NumericAxisBase.TickmarkValues" /> property.
     */
    public TickmarkValues setActualTickmarkValues(TickmarkValues value)
    {
        TickmarkValues oldValue = _actualTickmarkValues;
        // Compares references, not contents. Setting the same instance again raises nothing; an
        // equal but distinct instance raises a change.
        if (oldValue != value)
        {
            _actualTickmarkValues = value;
            raisePropertyChanged("ActualTickmarkValues", oldValue, value);
        }

        return value;
    }
    public TickmarkValues getActualTickmarkValues()
    {
        // Created lazily on first read, so the getter itself can raise an ActualTickmarkValues
        // change.
        if (_actualTickmarkValues == null)
        {
            updateActualTickmarkValues();
        }

        return _actualTickmarkValues;
    }

    /** 
     * Gets or sets a value indicating should large numbers be abbreviated.
     */
    public boolean setAbbreviateLargeNumbers(boolean value)
    {
        boolean oldValue = getAbbreviateLargeNumbers();
        // Raises a change only when the flag actually flips; the AbbreviateLargeNumbers case then
        // redraws the axis.
        if (value != oldValue)
        {
            _abbreviateLargeNumbers = value;
            raisePropertyChanged(AbbreviateLargeNumbersPropertyName, oldValue, getAbbreviateLargeNumbers());
        }

        return value;
    }
    public boolean getAbbreviateLargeNumbers()
    {
        return _abbreviateLargeNumbers;
    }

    Object _createExternal()
    {
        return null;
    }

    public NumericScaler createScalerOverride()
    {
        return null;
    }

    public void floatLabelPanel()
    {
    }

    @Override
    public boolean getIsNumeric()
    {
        return true;
    }

    class CreateRendererState
    {
        public GeometryCollection axisGeometry;
        public GeometryCollection stripsGeometry;
        public GeometryCollection majorGeometry;
        public GeometryCollection minorGeometry;
    }

    class UpdateRangeState
    {
        public boolean isLogarithmic;
        public double minimumValue;
        public double maximumValue;
    }

    class CalculateRangeState
    {
        public NumericAxisBase target;
        public double minimumValue;
        public double maximumValue;
        public boolean isLogarithmic;
        public int logarithmBase;
        public ByRefParam<Double> actualMinimumValue;
        public ByRefParam<Double> actualMaximumValue;
    }

    class RenderAxisState
    {
        public int logBase;
    }
}
