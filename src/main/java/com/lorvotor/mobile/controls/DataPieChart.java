/*
 * Configures a single-series pie chart on top of DataPieBaseChart. Its defaults hide the polar
 * axes, turn off crosshairs and zoom, and turn on value callouts, grouped tooltips and
 * highlighting. The chart keeps its own transition settings and pushes them into series, both when
 * a series is set up and whenever a setting changes. Duration and easing changes are applied in
 * propertyUpdatedOverride through forEachDataSeries. Transition-in flag, mode and speed changes
 * are applied in onPropertyUpdated through forAllSeries, and only to RadialBase series. A chart
 * type change rebuilds the series from the adapter.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

class DataPieChart extends DataPieBaseChart {

    public DataPieChart()
    {
        ensureAxesInitialized();
    }

    @Override
	protected void initializeDefaultsOverride()
    {
        super.initializeDefaultsOverride();

        // Without a data chart none of the pie defaults below are applied; only the base defaults
        // from super have run.
        if (getDataChart() == null)
            return;

        SeriesViewerViewManager.getDefaultPalette();

        // The axes are hidden: tick lengths are zero, strokes are all-zero ARGB brushes (alpha 0,
        // so transparent), and both label sets are collapsed.
        setValueAxisTickLength(0);
        setValueAxisMajorStroke(BrushUtil.fromArgb((byte)0, (byte)0, (byte)0, (byte)0));
        setValueAxisStroke(BrushUtil.fromArgb((byte)0, (byte)0, (byte)0, (byte)0));
        setAngleAxisStroke(BrushUtil.fromArgb((byte)0, (byte)0, (byte)0, (byte)0));
        setAngleAxisMajorStroke(BrushUtil.fromArgb((byte)0, (byte)0, (byte)0, (byte)0));
        setAngleAxisTickLength(0);
        setAngleAxisTickStroke(BrushUtil.fromArgb((byte)0, (byte)0, (byte)0, (byte)0));
        setAngleAxisTickStrokeThickness(AxisDefaults.axis_TickStroke);

        setAngleAxisLabelVisibility(Visibility.COLLAPSED);
        setValueAxisLabelVisibility(Visibility.COLLAPSED);

        // Crosshairs are switched off here, but their snapping and styling are still preset from
        // Defaults.
        setCrosshairsDisplayMode(CrosshairsDisplayMode.NONE);
        setCrosshairsSnapToData(true);
        setCrosshairsLineThickness(Defaults.crosshairLineThickness);
        setCrosshairsLineVerticalStroke(Defaults.crosshairLineBrush);
        setCrosshairsAnnotationXAxisBackground(Defaults.crosshairXAxisAnnotationBackground);
        setCrosshairsAnnotationXAxisTextColor(Defaults.crosshairXAxisAnnotationTextColor);

        setAutoCalloutsVisible(true);
        setUseValueForAutoCalloutLabels(true);

        setIsHorizontalZoomEnabled(false);
        setIsVerticalZoomEnabled(false);

        setDataToolTipGroupingMode(DataToolTipLayerGroupingMode.GROUPED);
        setDataToolTipGroupedPositionModeX(DataTooltipGroupedPositionX.TRACK_RIGHT);

        setIsTransitionInEnabled(true);

        // Callouts get an opaque white background (all four ARGB bytes 0xFF) and an outline 2
        // units thick, converted to pixels by DeviceUtils. The outline takes the item's color, and
        // label colors are chosen for contrast.
        setCalloutsBackground(BrushUtil.fromArgb((byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF));
        setCalloutsStrokeThickness(DeviceUtils.toPixelUnits(2));
        setCalloutsUseItemColorForOutline(true);
        setCalloutsUseAutoContrastingLabelColors(true);

        setAnimateSeriesWhenAxisRangeChanges(true);
        setHighlightingMode(SeriesHighlightingMode.FADE_OTHERS_SPECIFIC);
        setHighlightingBehavior(SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES);
    }

    @Override
    protected void initializeSeriesOverride(Series series, int seriesIndex)
    {
        super.initializeSeriesOverride(series, seriesIndex);
        // A new series copies the chart's current durations and easing functions. Later changes
        // reach existing series through propertyUpdatedOverride.
        series.setTransitionInDuration(getTransitionInDuration());
        series.setTransitionOutDuration(getTransitionOutDuration());
        series.setTransitionInEasingFunction(getTransitionInEasingFunction());
        series.setTransitionOutEasingFunction(getTransitionOutEasingFunction());
    }

    @Override
    protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(propertyName, oldValue, newValue);   

        // A switch on a null String throws NullPointerException, so a null name is mapped to "",
        // which matches no case and does nothing.
        switch (propertyName == null ? "" : propertyName) {
            case TransitionInDurationPropertyName:
                // Each data series gets the value read from the getter at the moment of the
                // change.
                forEachDataSeries(new Action__1<Series>() {
                    @Override 
                	public void invoke(Series series) {
                        series.setTransitionInDuration(getTransitionInDuration());
                    }
                });
                break;
            case TransitionOutDurationPropertyName:
                forEachDataSeries(new Action__1<Series>() {
                    @Override 
                	public void invoke(Series series) {
                        series.setTransitionOutDuration(getTransitionOutDuration());
                    }
                });
                break;
            case TransitionInEasingFunctionPropertyName:
                forEachDataSeries(new Action__1<Series>() {
                    @Override 
                	public void invoke(Series series) {
                        series.setTransitionInEasingFunction(getTransitionInEasingFunction());
                    }
                });
                break;
            case TransitionOutEasingFunctionPropertyName:
                forEachDataSeries(new Action__1<Series>() {
                    @Override 
                	public void invoke(Series series) {
                        series.setTransitionOutEasingFunction(getTransitionOutEasingFunction());
                    }
                });
                break;
        }
    }

    private static final String TransitionInDurationPropertyName = "TransitionInDuration";
    private int _transitionInDuration = 1000;
    /**
     * Only a real change stores the value and raises onPropertyUpdated with the old and new
     * values. For example, setting 1000 while the value is already 1000 returns 1000 without any
     * notification. The other setters below follow the same pattern.
     */
    public int setTransitionInDuration(int value)
    {
        int old = getTransitionInDuration();
        if (value != old)
        {
            _transitionInDuration = value;
            this.onPropertyUpdated(TransitionInDurationPropertyName, old, getTransitionInDuration());
        }

        return value;
    }

    public int getTransitionInDuration()
    {
        return _transitionInDuration;
    }

    private static final String TransitionOutDurationPropertyName = "TransitionOutDuration";
    private int _transitionOutDuration = 1000;
    public int setTransitionOutDuration(int value)
    {
        int old = getTransitionOutDuration();
        if (value != old)
        {
            _transitionOutDuration = value;
            this.onPropertyUpdated(TransitionOutDurationPropertyName, old, getTransitionOutDuration());
        }

        return value;
    }

    public int getTransitionOutDuration()
    {
        return _transitionOutDuration;
    }

    private static final String TransitionInEasingFunctionPropertyName = "TransitionInEasingFunction";
    private EasingFunctionHandler _transitionInEasingFunction;
    public EasingFunctionHandler setTransitionInEasingFunction(EasingFunctionHandler value)
    {
        EasingFunctionHandler old = getTransitionInEasingFunction();
        // The comparison is by reference, so any different handler instance counts as a change and
        // notifies, even if it behaves the same.
        if (value != old)
        {
            _transitionInEasingFunction = value;
            onPropertyUpdated(TransitionInEasingFunctionPropertyName, old, getTransitionInEasingFunction());
        }

        return value;
    }

    public EasingFunctionHandler getTransitionInEasingFunction()
    {
        return _transitionInEasingFunction;
    }

    private static final String TransitionOutEasingFunctionPropertyName = "TransitionOutEasingFunction";
    private EasingFunctionHandler _transitionOutEasingFunction;
    public EasingFunctionHandler setTransitionOutEasingFunction(EasingFunctionHandler value)
    {
        EasingFunctionHandler old =
        		getTransitionOutEasingFunction();
        if (value != old)
        {
            _transitionOutEasingFunction = value;
            onPropertyUpdated(TransitionOutEasingFunctionPropertyName, old, getTransitionOutEasingFunction());
        }

        return value;
    }

    public EasingFunctionHandler getTransitionOutEasingFunction()
    {
        return _transitionOutEasingFunction;
    }

    @Override
    protected List__1<DataSeriesType> getSupportedDataSeries()
    {
        // The anonymous object is invoked at once. Each call builds a new list whose only entry is
        // PIE.
        return new Object() 
        { 
        	public List__1<DataSeriesType> invoke() {
	            List__1<DataSeriesType> temp = new List__1<DataSeriesType>(new TypeInfo(DataSeriesType.class));
	            temp.add(DataSeriesType.PIE);
	            return temp;
	        } 
        }.invoke();
    }

    @Override
    protected List__1<DataSeriesAdapterRule> getSupportedDataRules()
    {
        return new Object() 
        { 
        	public List__1<DataSeriesAdapterRule> invoke() {
	            List__1<DataSeriesAdapterRule> temp = new List__1<DataSeriesAdapterRule>(new TypeInfo(DataSeriesAdapterRule.class));
	            // Two adapter rules are supplied, in this order: SimplePieSeriesRule, then
	            // SubCollectionsRule.
	            temp.add(new SimplePieSeriesRule());
	            temp.add(new SubCollectionsRule());
	            return temp;
	        } 
        }.invoke();
    }

    @Override
    protected DataSeriesType getSeriesType(DataSeries dataSeries)
    {
        // Only AUTO defers to the series' suggested type. Every other value gives PIE, including
        // the null that _chartType holds until setChartType is called, since null == AUTO is
        // false.
        if (getChartType() == DataPieChartType.AUTO)
            return dataSeries.getSuggestedSeries();
        else if (getChartType() == DataPieChartType.PIE_SINGLE_RING)
            return DataSeriesType.PIE;
        else
            return DataSeriesType.PIE;
    }

    @Override
    protected Series createSeries(DataSeries dataSeries, DataSeriesType dataSeriesType)
    {
    	Series s = super.createSeries(dataSeries, dataSeriesType);
    	
    	return s;
    }

    @Override
    protected void initializeChart(XamDataChart chart, Object tag)
    {
    	super.initializeChart(chart, tag);
    	
    	
    }

    @Override
    protected void initializeSeries(Series series, int seriesIndex)
    {
        super.initializeSeries(series, seriesIndex);

        // Series that are not RadialBase come back null from the cast and keep only the base
        // setup. Radial series also receive the three transition-in settings.
        RadialBase radialSeries =  (RadialBase)Caster.dynamicCast(series, RadialBase.class);
        if (radialSeries == null)
            return;

        radialSeries.setIsTransitionInEnabled(getIsTransitionInEnabled());
        radialSeries.setTransitionInMode(getTransitionInMode());
        radialSeries.setTransitionInSpeedType(getTransitionInSpeedType());
    }

    @Override
    protected void applyMarkers(Series series, int seriesIndex)
    {
        super.applyMarkers(series, seriesIndex);
        // Only RadialPieSeries get a resolved marker type. resolveDefaultMarkerType below returns
        // HIDDEN as this chart's default.
        RadialPieSeries pieSeries = (RadialPieSeries)Caster.dynamicCast(series, RadialPieSeries.class);
        if (pieSeries != null)
            pieSeries.setMarkerType(resolveMarkerType(series, seriesIndex));
    }

    @Override
    protected MarkerType resolveDefaultMarkerType(Series series)
    {
        return MarkerType.HIDDEN;
    }

    @Override
    protected void onPropertyUpdated(String propertyName, Object oldValue, Object newValue)
    {
   
    	// A lambda or anonymous class can only capture effectively final locals, so this holder
    	// lets the anonymous actions read newValue and write radialSeries. radialSeries is
    	// overwritten for each series visited.
    	class OnPropertyUpdatedState {
        	public Object newValue;
            public RadialBase radialSeries;
    	}
        
        final OnPropertyUpdatedState closure = new OnPropertyUpdatedState();
        closure.newValue = newValue;

        // The base class is notified first, and only then are series updated.
        super.onPropertyUpdated(propertyName, oldValue, closure.newValue);

        switch (propertyName == null ? "" : propertyName) {
        case ChartTypePropertyName:
            // Changing the chart type rebuilds the series from the adapter, so getSeriesType's
            // choice is applied again.
            forceRepopulateSeriesFromAdapter();
            break;
        case IsTransitionInEnabledPropertyName:
            forAllSeries(new Action__1<Series>() {
            	
            	@Override
            	public void invoke(Series series) {
                closure.radialSeries = (RadialBase)Caster.dynamicCast(series, RadialBase.class);
                if (closure.radialSeries == null)
                    return;

                // newValue arrives boxed, since setIsTransitionInEnabled passes a boolean. It is
                // unboxed here and applied to each radial series.
                closure.radialSeries.setIsTransitionInEnabled((Boolean)closure.newValue);
            }});
            break;
        case TransitionInModePropertyName:
            forAllSeries(new Action__1<Series>() {
            	@Override
            	public void invoke(Series series) {
                closure.radialSeries = (RadialBase)Caster.dynamicCast(series, RadialBase.class);
                if (closure.radialSeries == null)
                    return;

                // newValue is cast to the mode enum and copied onto each radial series; series
                // that are not RadialBase are skipped.
                closure.radialSeries.setTransitionInMode((CategoryTransitionInMode)closure.newValue);
            }});
            break;
        case TransitionInSpeedTypePropertyName:
            forAllSeries(new Action__1<Series>() {
            	@Override
            	public void invoke(Series series) {
                closure.radialSeries = (RadialBase)Caster.dynamicCast(series, RadialBase.class);
                if (closure.radialSeries == null)
                    return;

                closure.radialSeries.setTransitionInSpeedType((TransitionInSpeedType)closure.newValue);
            }});
            break;
        }
    } 

    @Override
	protected boolean getSupportsMultipleSeries() {
        // The chart reports that it supports only one series.
        return false;
    }

    @Override
	public DomainType getDomainType() {
        return DomainType.PIE;
    }

    private static final String ChartTypePropertyName = "ChartType";
    private DataPieChartType _chartType;
    public DataPieChartType setChartType(DataPieChartType value)
    {
        // Unlike the other setters, this one compares against the field before reading the old
        // value. The notification carries the same old and new pair.
        if (value != _chartType)
        {
            DataPieChartType old =
            		getChartType();
            _chartType = value;
            onPropertyUpdated(ChartTypePropertyName, old, getChartType());
        }

        return value;
    }

    public DataPieChartType getChartType()
    {
        return _chartType;
    }

    /*
     * Whether series transition in; passed on to each radial series.
     */
    private static final String IsTransitionInEnabledPropertyName = "IsTransitionInEnabled";
    /**
     * Transition-in starts enabled.
     */
    private boolean _isTransitionInEnabled = true;
    public boolean setIsTransitionInEnabled(boolean value)
    {
        boolean old = getIsTransitionInEnabled();
        if (value != old)
        {
            _isTransitionInEnabled = value;
            onPropertyUpdated(IsTransitionInEnabledPropertyName, old, getIsTransitionInEnabled());
        }

        return value;
    }

    public boolean getIsTransitionInEnabled()
    {
        return _isTransitionInEnabled;
    }

    /*
     * The TransitionInMode passed on to each radial series.
     */
    private static final String TransitionInModePropertyName = "TransitionInMode";
    private CategoryTransitionInMode _transitionInMode = CategoryTransitionInMode.AUTO;
    public CategoryTransitionInMode setTransitionInMode(CategoryTransitionInMode value)
    {
        CategoryTransitionInMode old =
        		getTransitionInMode();
        if (value != old)
        {
            _transitionInMode = value;
            onPropertyUpdated(TransitionInModePropertyName, old, getTransitionInMode());
        }

        return value;
    }

    public CategoryTransitionInMode getTransitionInMode()
    {
        return _transitionInMode;
    }

    /*
     * The TransitionInSpeedType passed on to each radial series.
     */
    private static final String TransitionInSpeedTypePropertyName = "TransitionInSpeedType";
    private TransitionInSpeedType _transitionInSpeedType = TransitionInSpeedType.INDEX_SCALED;
    public TransitionInSpeedType setTransitionInSpeedType(TransitionInSpeedType value)
    {
        TransitionInSpeedType old =
        		getTransitionInSpeedType();
        if (value != old)
        {
            _transitionInSpeedType = value;
            onPropertyUpdated(TransitionInSpeedTypePropertyName, old, getTransitionInSpeedType());
        }

        return value;
    }

    public TransitionInSpeedType getTransitionInSpeedType()
    {
        return _transitionInSpeedType;
    }
    
    @Override
    Object _createExternal(Context context) {
    	// Returns an IgaDataPieChart built with the given Android Context.
    	return new IgaDataPieChart(context);
    }	
    
}
