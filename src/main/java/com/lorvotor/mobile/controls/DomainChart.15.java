package com.lorvotor.mobile.controls;

import android.content.Context;

abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike {

    /**
     * Callouts get no dedicated lanes unless a subclass overrides this.
     */
    protected boolean getShouldUseDedicatedLanesForCallouts()
    {
        return false;
    }

    protected abstract DataSeriesType getSeriesType(DataSeries source);

    protected abstract List__1<DataSeriesType> getSupportedDataSeries();

    public abstract DomainType getDomainType();

    protected abstract Series createSeries(DataSeries series, DataSeriesType seriesType);

    protected abstract List__1<DataSeriesAdapterRule> getSupportedDataRules();

    protected abstract void repopulateAxisBasedOn(DataSeries source);

    protected abstract void forAllAxes(Action__1<Axis> action, boolean inReverseOrder);

    protected void onPlotAreaMarginsChanged()
    {
    }

    protected abstract void repopulateSeriesBasedOn(DataSeries source);

    protected abstract void resetAxes();

    protected abstract void createAxes();

    protected abstract void applyMarkers(Series series, int seriesIndex);

    // Platform hooks; nothing to do on this platform.
    private void initializeAxesOverridePlatform()
    {
    }

    private void initializeChartOverridePlatform(XamDataChart chart)
    {
    }

    protected void initializeSeriesOverridePlatform(Series series, int seriesIndex)
    {
    }

    protected void initializeAxesOverride()
    {
    }

    protected void initializeDefaultsOverride()
    {
    }

    /**
     * Null means no series is taken from an external chart unless a subclass overrides this.
     */
    protected Series getSeriesFromExternalChart(DataSeriesType seriesType)
    {
        return null;
    }

    /**
     * Always true in this class.
     */
    private boolean getHasAnnotationLayerProxy()
    {
        return true;
    }

    public boolean getIsToolbarProviderLoaded()
    {
        return false;
    }

    protected IEnumerable resolveMockData()
    {
        return null;
    }

    protected boolean resolveShouldTruncateOnBoundaryCollisions()
    {
        return false;
    }

    /**
     * Messages are dropped; both overloads do nothing in this class.
     */
    public void log(String category, String message)
    {
    }

    public void log(String category, String message, Series series)
    {
    }

    class __closure_DomainChart_NotifyVisualPropertiesChanged
    {
        public int i;
    }

    class __closure_DomainChart_ForAllSeries
    {
        public Action__1<Series> action;
    }

    class __closure_DomainChart_ForEachDataSeries
    {
        public Action__1<Series> action;
    }

    class __closure_DomainChart_ForEachAnnotationLayer
    {
        public Action__1<Series> action;
    }

    class __closure_DomainChart_QueueSingleInvoke
    {
        public Action action;
        public boolean unused;
    }

    class __closure_DomainChart_InitializeChart
    {
        public DomainChartSeriesPointerEventArgs args;
    }

    class __closure_DomainChart_OnPropertyUpdated
    {
        public IUnknownValuePlotting unk;
    }

    class __closure_DomainChart_setInitialFilter
    {
        public FilterExpressionParsingResult exprRes;
    }

    class __closure_DomainChart_setInitialHighlightFilter
    {
        public FilterExpressionParsingResult exprRes;
    }

    class __closure_DomainChart_setInitialSummaries
    {
        public String alias;
        public DataSourceSummaryOperand op;
        public String prop;
    }

    /**
     * The listener is not kept, so it is never called; removal is equally a no-op.
     */
    @Override
    public void addCommandAvailabilityListener(ICommandAvailabilityListener listener)
    {
    }

    @Override
    public void removeCommandAvailabilityListener(ICommandAvailabilityListener listener)
    {
    }

    /**
     * Starts as NaN, so the first assignment of any value, NaN included, raises a notification.
     */
    private double _verticalViewScrollbarTrackEndInset = Double.NaN;

    /**
     * The field is written before notifying, so a listener that reads the getter sees the new
     * value. The method returns the argument, not the previous value.
     */
    public double setVerticalViewScrollbarTrackEndInset(double value)
    {
        double oldValue = this._verticalViewScrollbarTrackEndInset;
        this._verticalViewScrollbarTrackEndInset = value;
        // NaN never equals itself, so storing NaN while the field already holds NaN still raises
        // the notification; any other repeated value stays silent.
        if (oldValue != value)
        {
            onPropertyUpdated("VerticalViewScrollbarTrackEndInset", oldValue, this._verticalViewScrollbarTrackEndInset);
        }
        return value;
    }

    public double getVerticalViewScrollbarTrackEndInset()
    {
        return this._verticalViewScrollbarTrackEndInset;
    }

    private boolean _verticalViewScrollbarShouldAddAutoTrackInsets = true;

    /**
     * Notifies only when the value actually flips; the default is true.
     */
    public boolean setVerticalViewScrollbarShouldAddAutoTrackInsets(boolean value)
    {
        boolean oldValue = this._verticalViewScrollbarShouldAddAutoTrackInsets;
        this._verticalViewScrollbarShouldAddAutoTrackInsets = value;
        if (oldValue != value)
        {
            onPropertyUpdated("VerticalViewScrollbarShouldAddAutoTrackInsets", oldValue, this._verticalViewScrollbarShouldAddAutoTrackInsets);
        }
        return value;
    }

    public boolean getVerticalViewScrollbarShouldAddAutoTrackInsets()
    {
        return this._verticalViewScrollbarShouldAddAutoTrackInsets;
    }

    /**
     * Vertical zoom is allowed unless a subclass overrides this.
     */
    protected boolean getIsVerticalZoomAllowed()
    {
        return true;
    }

    private double _windowRectMinWidth = Double.NaN;

    /**
     * Same store-then-notify pattern as setVerticalViewScrollbarTrackEndInset, including the
     * NaN-to-NaN notification.
     */
    public double setWindowRectMinWidth(double value)
    {
        double oldValue = this._windowRectMinWidth;
        this._windowRectMinWidth = value;
        if (oldValue != value)
        {
            onPropertyUpdated("WindowRectMinWidth", oldValue, this._windowRectMinWidth);
        }
        return value;
    }

    public double getWindowRectMinWidth()
    {
        return this._windowRectMinWidth;
    }

    private double _windowRectMinHeight = Double.NaN;

    /**
     * Same store-then-notify pattern as setVerticalViewScrollbarTrackEndInset, including the
     * NaN-to-NaN notification.
     */
    public double setWindowRectMinHeight(double value)
    {
        double oldValue = this._windowRectMinHeight;
        this._windowRectMinHeight = value;
        if (oldValue != value)
        {
            onPropertyUpdated("WindowRectMinHeight", oldValue, this._windowRectMinHeight);
        }
        return value;
    }

    public double getWindowRectMinHeight()
    {
        return this._windowRectMinHeight;
    }

    private double _windowSizeMinWidth = Double.NaN;

    /**
     * Same store-then-notify pattern as setVerticalViewScrollbarTrackEndInset, including the
     * NaN-to-NaN notification.
     */
    public double setWindowSizeMinWidth(double value)
    {
        double oldValue = this._windowSizeMinWidth;
        this._windowSizeMinWidth = value;

        if (oldValue != value)
        {
            onPropertyUpdated("WindowSizeMinWidth", oldValue, this._windowSizeMinWidth);
        }
        return value;
    }

    public double getWindowSizeMinWidth()
    {
        return this._windowSizeMinWidth;
    }

    private double _windowSizeMinHeight = Double.NaN;

    /**
     * Same store-then-notify pattern as setVerticalViewScrollbarTrackEndInset, including the
     * NaN-to-NaN notification.
     */
    public double setWindowSizeMinHeight(double value)
    {
        double oldValue = this._windowSizeMinHeight;
        this._windowSizeMinHeight = value;

        if (oldValue != value)
        {
            onPropertyUpdated("WindowSizeMinHeight", oldValue, this._windowSizeMinHeight);
        }
        return value;
    }

    public double getWindowSizeMinHeight()
    {
        return this._windowSizeMinHeight;
    }

    private boolean _isUserAnnotationsEnabled = false;

    public boolean getIsUserAnnotationsEnabled()
    {
        return this._isUserAnnotationsEnabled;
    }

    public boolean setIsUserAnnotationsEnabled(boolean value)
    {
        boolean oldValue = this._isUserAnnotationsEnabled;
        this._isUserAnnotationsEnabled = value;
        if (oldValue != value)
        {
            onPropertyUpdated("IsUserAnnotationsEnabled", oldValue, this._isUserAnnotationsEnabled);
        }
        return value;
    }

    private Object _externalObject = null;

    public Object getExternalObject()
    {
        return this._externalObject;
    }

    /**
     * Unlike the other setters, this raises no property notification, so listeners are not told
     * when the external object changes.
     */
    public Object setExternalObject(Object value)
    {
        this._externalObject = value;
        return value;
    }

    /**
     * Always returns null in this class; the context is not used.
     */
    Object _createExternal(Context context)
    {
        return null;
    }
}
