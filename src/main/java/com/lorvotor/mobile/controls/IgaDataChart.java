package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Color;

/**
 * Public wrapper over XamDataChart. Tooltip appearance is kept here and pushed to the view through
 * handlers installed in bootstrapChart.
 */
public class IgaDataChart extends IgaSeriesViewer {
    private ChartToolTipContainerAdapter _toolTipContainerAdapter;

    protected XamDataChart getXamDataChart_i() { return (XamDataChart)_implementation; }

    public IgaDataChart(Context context)
    {
        this(context, new XamDataChart());
        setup();
    }
    IgaDataChart(Context context, XamDataChart implementation)
    {
        super(context, implementation);
        // Field initializers run only after super() returns, so setup has to run here. Run any
        // earlier and onTooltipStyleUpdated would read 0 colors and thickness instead of the
        // white, darkgray and 1 defaults.
        setup();
    }

    void setup() {
        final IgaDataChart self = this;
        // The supplier reads _toolTipContainerAdapter each time it is invoked, not once at setup.
        // An adapter assigned later is still handed to new composite tooltip content.
        IgaDataChart.bootstrapChart((XamDataChart)this._implementation, new Func__1<ChartToolTipContainerAdapter>() {
            public ChartToolTipContainerAdapter invoke() {
                return self._toolTipContainerAdapter;
            }
        });
    }

    private ToolTipSettings _toolTipSettings = null;
    /**
     * Created lazily and shared by every onTooltipStyleUpdated call. Each call overwrites its
     * border and background values, so whichever container was created last decides them.
     */
    ToolTipSettings getToolTipSettings() {
        if (_toolTipSettings == null)
            _toolTipSettings = new ToolTipSettings();
        return _toolTipSettings;
    }

    private int _toolTipBackgroundColor = Color.WHITE;
    public int getToolTipBackgroundColor() {
        return _toolTipBackgroundColor;
    }
    /**
     * Like the other tooltip setters, this only stores the value. It reaches the view on the next
     * onTooltipStyleUpdated, which runs when tooltip content or a container is created.
     */
    public void setToolTipBackgroundColor(int value) {
        _toolTipBackgroundColor = value;
    }

    private double _toolTipBorderThickness = 1;
    public double getToolTipBorderThickness() {
        return _toolTipBorderThickness;
    }
    public void setToolTipBorderThickness(double value) {
        _toolTipBorderThickness = value;
    }

    private int _toolTipBorderColor = Color.parseColor("darkgray");
    public int getToolTipBorderColor() {
        return _toolTipBorderColor;
    }
    public void setToolTipBorderColor(int value) {
        _toolTipBorderColor = value;
    }

    /**
     * Rebuilds the pointer tooltip style from the current color and thickness fields. The
     * PointerTooltipStyle always takes the real colors and thickness. Only ToolTipSettings gets
     * transparent colors and a zero border when isTabularContext is true.
     */
    private void onTooltipStyleUpdated(boolean isTabularContext) {
        PointerTooltipStyle newStyle = new PointerTooltipStyle();
        int borderColor = _toolTipBorderColor;
        IgaSolidColorBrush igaBrush = new IgaSolidColorBrush(borderColor);
        newStyle.setStrokeColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(igaBrush));

        if (isTabularContext) {
            // if tooltip is embedded into a tabular layout, remove the background and the border.
            getToolTipSettings().setToolTipBorderColor(Color.TRANSPARENT);
        }
        else {
            getToolTipSettings().setToolTipBorderColor(borderColor);
        }

        int fillColor = getToolTipBackgroundColor();
        newStyle.setFillColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(new IgaSolidColorBrush(fillColor)));

        if (isTabularContext) {
            // if tooltip is embedded into a tabular layout, remove the background and the border.
            getToolTipSettings().setToolTipBackgroundColor(Color.TRANSPARENT);
        }
        else {
            getToolTipSettings().setToolTipBackgroundColor(fillColor);
        }

        newStyle.setStrokeThickness(getToolTipBorderThickness());

        if (isTabularContext) {
            // if tooltip is embedded into a tabular layout, remove the background and the border.
            getToolTipSettings().setToolTipBorderThickness(0);
        }
        else {
            getToolTipSettings().setToolTipBorderThickness(getToolTipBorderThickness());
        }

        // A new style object is published rather than the old one mutated. A style already handed
        // out by getCurrentPointerTooltipStyle keeps its values.
        _currentPointerTooltipStyle = newStyle;

    }

    private PointerTooltipStyle _currentPointerTooltipStyle = null;
    /**
     * Null only until the first onTooltipStyleUpdated. bootstrapChart calls it at once, so after
     * construction this is non-null.
     */
    PointerTooltipStyle getCurrentPointerTooltipStyle() {
        return _currentPointerTooltipStyle;
    }

    /**
     * Wires the chart view's factory handlers back to this wrapper. The implementation's external
     * object must already be an IgaDataChart when this runs. The direct cast and call below throw
     * otherwise.
     */
    static void bootstrapChart(final XamDataChart implementation, final Func__1<ChartToolTipContainerAdapter> getAdapter) {

        // Process-wide default, installed only when nothing is set yet. A conversion installed
        // earlier is kept, and later charts do not replace it.
        if (DataContextExternalConversions.getImplementation() == null) {
            DataContextExternalConversions.setImplementation(new DefaultChartExternalConversions());
        }

        ((IgaDataChart)implementation.getExternalObject()).onTooltipStyleUpdated(false);

        // Each handler looks up the external object when it is invoked, not when it is registered.
        // It returns null if the wrapper has been detached.
        implementation.getView().getViewManager().setGetPointerTooltipStyle(new GetPointerTooltipStyleHandler() {
            public PointerTooltipStyle invoke() {
                if (implementation.getExternalObject() == null)
                    return null;

                return((IgaDataChart)implementation.getExternalObject()).getCurrentPointerTooltipStyle();
            }
        });

        // The style is recomputed before each piece of content is created, so setter changes made
        // since the last tooltip take effect here.
        implementation.getView().getViewManager().setCreateCompositeToolTipContent(new CreateCompositeContentHandler() {
            public ChartCompositeToolTipContent invoke() {
                if (implementation.getExternalObject() == null)
                    return null;

                ((IgaDataChart)implementation.getExternalObject()).onTooltipStyleUpdated(false);

                // A null supplier, or a supplier returning null, passes a null adapter through to
                // the content.
                ChartToolTipContainerAdapter toolTipContainerAdapter = null;
                if (getAdapter != null) {
                    toolTipContainerAdapter = getAdapter.invoke();
                }

                return new ChartCompositeToolTipContent(toolTipContainerAdapter, ((IgaDataChart)implementation.getExternalObject()).getContext());
            }
        });

        // The relative container is the tabular case. Its settings get a transparent border and
        // background and zero border thickness.
        implementation.getView().getViewManager().setCreateRelativeToolTipContainer(new CreateCompositeContentHandler() {
            public ChartRelativeToolTipContainer invoke() {
                if (implementation.getExternalObject() == null)
                    return null;

                ((IgaDataChart)implementation.getExternalObject()).onTooltipStyleUpdated(true);
                return new ChartRelativeToolTipContainer(((IgaDataChart)implementation.getExternalObject()).getContext());
            }
        });

        implementation.getView().getViewManager().setCreateCustomRenderingContainer(new CreateCustomRenderingContainerHandler() {
            public RenderingContainer invoke() {
                if (implementation.getExternalObject() == null)
                    return null;

                ((IgaDataChart)implementation.getExternalObject()).onTooltipStyleUpdated(false);
                return new RenderingContainer(((IgaDataChart)implementation.getExternalObject()).getContext());
            }
        });

        // Legend badge containers share the custom rendering handler type and recompute the
        // non-tabular style the same way.
        implementation.getView().getViewManager().setCreateLegendBadgeContainer(new CreateCustomRenderingContainerHandler() {
            public RenderingContainer invoke() {
                if (implementation.getExternalObject() == null)
                    return null;

                ((IgaDataChart)implementation.getExternalObject()).onTooltipStyleUpdated(false);
                return new RenderingContainer(((IgaDataChart)implementation.getExternalObject()).getContext());
            }
        });

    }

    /**
     * Gets a value that contains a Boolean value, which determines whether the actual window is square.
     */
    public boolean getIsSquare() {
        return this.getXamDataChart_i().getIsSquare();
    }
    /**
     * Sets a value that contains a Boolean value, which determines whether the actual window is square.
     */
    public void setIsSquare(boolean value) {
        this.getXamDataChart_i().setIsSquare(value);
    }

    /**
     * Gets a value that contains the horizontal scale that the window operates on the data.
     */
    public double getWindowScaleHorizontal() {
        return this.getXamDataChart_i().getWindowScaleHorizontal();
    }
    /**
     * Sets a value that contains the horizontal scale that the window operates on the data.
     */
    public void setWindowScaleHorizontal(double value) {
        this.getXamDataChart_i().setWindowScaleHorizontal(value);
    }

    /**
     * Gets a value that contains the vertical scale that the window operates on the data.
     */
    public double getWindowScaleVertical() {
        return this.getXamDataChart_i().getWindowScaleVertical();
    }
    /**
     * Sets a value that contains the vertical scale that the window operates on the data.
     */
    public void setWindowScaleVertical(double value) {
        this.getXamDataChart_i().setWindowScaleVertical(value);
    }

    /**
     * Gets a value that contains the actual horizontal scale that the window operates on the data.
     */
    public double getActualWindowScaleHorizontal() {
        return this.getXamDataChart_i().getActualWindowScaleHorizontal();
    }
    /**
     * Sets a value that contains the actual horizontal scale that the window operates on the data.
     */
    public void setActualWindowScaleHorizontal(double value) {
        this.getXamDataChart_i().setActualWindowScaleHorizontal(value);
    }

    /**
     * Gets a value that contains the actual vertical scale that the window operates on the data.
     */
    public double getActualWindowScaleVertical() {
        return this.getXamDataChart_i().getActualWindowScaleVertical();
    }
    /**
     * Sets a value that contains the actual vertical scale that the window operates on the data.
     */
    public void setActualWindowScaleVertical(double value) {
        this.getXamDataChart_i().setActualWindowScaleVertical(value);
    }

    public boolean getIsHorizontalZoomEnabled() {
        return this.getXamDataChart_i().getIsHorizontalZoomEnabled();
    }
    public void setIsHorizontalZoomEnabled(boolean value) {
        this.getXamDataChart_i().setIsHorizontalZoomEnabled(value);
    }

    public boolean getIsVerticalZoomEnabled() {
        return this.getXamDataChart_i().getIsVerticalZoomEnabled();
    }
    public void setIsVerticalZoomEnabled(boolean value) {
        this.getXamDataChart_i().setIsVerticalZoomEnabled(value);
    }

    /**
     * Specifies how the major grid lines visuals will be positioned with respect to the major tick marks.
     */
    public GridMode getGridMode() {
        return this.getXamDataChart_i().getGridMode();
    }
    /**
     * Specifies how the major grid lines visuals will be positioned with respect to the major tick marks.
     */
    public void setGridMode(GridMode value) {
        this.getXamDataChart_i().setGridMode(value);
    }

    /**
     * Gets a value that contains a Boolean value, which determines whether the Grid line in this axis should be drawn at exact pixel position to avoid antialiasing effect.
     */
    public boolean getAlignsGridLinesToPixels() {
        return this.getXamDataChart_i().getAlignsGridLinesToPixels();
    }
    /**
     * Sets a value that contains a Boolean value, which determines whether the Grid line in this axis should be drawn at exact pixel position to avoid antialiasing effect.
     */
    public void setAlignsGridLinesToPixels(boolean value) {
        this.getXamDataChart_i().setAlignsGridLinesToPixels(value);
    }

    /**
     * Get or set the maximum width that the labels on an axis may take up on the edge of the chart.
     */
    public double getAutoExpandMarginMaximumValue() {
        // The getter and setter must use the matching from/to pixel conversion with the same first
        // argument, so a value set here reads back in the same units.
        return APIHelpers.fromPixelUnits(1, this.getXamDataChart_i().getAutoExpandMarginMaximumValue());
    }
    /**
     * Get or set the maximum width that the labels on an axis may take up on the edge of the chart.
     */
    public void setAutoExpandMarginMaximumValue(double value) {
        this.getXamDataChart_i().setAutoExpandMarginMaximumValue(APIHelpers.toPixelUnits(1, value));
    }

    /**
     * Get or set an extra amount of padding on an axis to space out the auto-generated margin.
     */
    public double getAutoExpandMarginExtraPadding() {
        return APIHelpers.fromPixelUnits(1, this.getXamDataChart_i().getAutoExpandMarginExtraPadding());
    }
    /**
     * Get or set an extra amount of padding on an axis to space out the auto-generated margin.
     */
    public void setAutoExpandMarginExtraPadding(double value) {
        this.getXamDataChart_i().setAutoExpandMarginExtraPadding(APIHelpers.toPixelUnits(1, value));
    }

    public boolean getShouldSuppressAxisLabelTruncation() {
        return this.getXamDataChart_i().getShouldSuppressAxisLabelTruncation();
    }
    public void setShouldSuppressAxisLabelTruncation(boolean value) {
        this.getXamDataChart_i().setShouldSuppressAxisLabelTruncation(value);
    }

    public boolean getShouldAutoExpandMarginForInitialLabels() {
        return this.getXamDataChart_i().getShouldAutoExpandMarginForInitialLabels();
    }
    public void setShouldAutoExpandMarginForInitialLabels(boolean value) {
        this.getXamDataChart_i().setShouldAutoExpandMarginForInitialLabels(value);
    }

    public boolean getShouldPanOnMaximumZoom() {
        return this.getXamDataChart_i().getShouldPanOnMaximumZoom();
    }
    public void setShouldPanOnMaximumZoom(boolean value) {
        this.getXamDataChart_i().setShouldPanOnMaximumZoom(value);
    }

    public SeriesSelectionMode getSelectionMode() {
        return this.getXamDataChart_i().getSelectionMode();
    }
    public void setSelectionMode(SeriesSelectionMode value) {
        this.getXamDataChart_i().setSelectionMode(value);
    }

    public void setSelectionBehavior(SeriesSelectionBehavior value) {
        this.getXamDataChart_i().setSelectionBehavior(value);
    }

    public void setSelectionBrush(IgaBrush value) {
        this.getXamDataChart_i().setSelectionBrush(ComponentUtil.toBrush(value));
    }

    public int getSelectionTransitionDuration() {
        return this.getXamDataChart_i().getSelectionTransitionDuration();
    }
    public void setSelectionTransitionDuration(int value) {
        this.getXamDataChart_i().setSelectionTransitionDuration(value);
    }

    public int getSelectionDismissDelayMilliseconds() {
        return this.getXamDataChart_i().getSelectionDismissDelayMilliseconds();
    }
    public void setSelectionDismissDelayMilliseconds(int value) {
        this.getXamDataChart_i().setSelectionDismissDelayMilliseconds(value);
    }

    private IgaChartSelectedItemCollection _selectedSeriesItems;
    /**
     * Wraps the chart's own selection, so adding to or clearing it selects in the chart.
     */
    public IgaChartSelectedItemCollection getSelectedSeriesItems() {
        if (_selectedSeriesItems == null) {
            _selectedSeriesItems = new IgaChartSelectedItemCollection();
            _selectedSeriesItems._fromInner(this.getXamDataChart_i().getSelectedSeriesItems());
        }
        return _selectedSeriesItems;
    }

    private IEventHandler<IgaDataChartMouseButtonEventArgs> _seriesClick;
    private DataChartMouseButtonEventHandler _seriesClick_wrapped;
    /**
     * Same replace-then-combine pattern as the other series mouse events.
     */
    public void setSeriesClick(IEventHandler<IgaDataChartMouseButtonEventArgs> value) {
        if (_seriesClick_wrapped != null) {
            getSeriesViewer_i().setSeriesClick(DataChartMouseButtonEventHandler.remove(getSeriesViewer_i().getSeriesClick(), _seriesClick_wrapped));
            _seriesClick_wrapped = null;
        }
        _seriesClick = value;
        if (value == null) return;
        final IgaDataChart self = this;
        _seriesClick_wrapped = new DataChartMouseButtonEventHandler(this, "_seriesClick_wrapped") {
            public void invoke(Object sender, DataChartMouseButtonEventArgs args) {
                final IgaDataChartMouseButtonEventArgs _args = new IgaDataChartMouseButtonEventArgs();
                _args._provideImplementation(args);
                self._seriesClick.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setSeriesClick(DataChartMouseButtonEventHandler.combine(getSeriesViewer_i().getSeriesClick(), _seriesClick_wrapped));
    }

    private IEventHandler<IgaRectChangedEventArgs> _actualWindowRectChanged;
    private RectChangedEventHandler _actualWindowRectChanged_wrapped;
    public void setActualWindowRectChanged(IEventHandler<IgaRectChangedEventArgs> value) {
        if (_actualWindowRectChanged_wrapped != null) {
            getSeriesViewer_i().setActualWindowRectChanged(RectChangedEventHandler.remove(getSeriesViewer_i().getActualWindowRectChanged(), _actualWindowRectChanged_wrapped));
            _actualWindowRectChanged_wrapped = null;
        }
        _actualWindowRectChanged = value;
        if (value == null) return;
        final IgaDataChart self = this;
        _actualWindowRectChanged_wrapped = new RectChangedEventHandler(this, "_actualWindowRectChanged_wrapped") {
            public void invoke(Object sender, RectChangedEventArgs args) {
                final IgaRectChangedEventArgs _args = new IgaRectChangedEventArgs();
                _args._provideImplementation(args);
                self._actualWindowRectChanged.invoke(self, _args);
            }
        };
        getSeriesViewer_i().setActualWindowRectChanged(RectChangedEventHandler.combine(getSeriesViewer_i().getActualWindowRectChanged(), _actualWindowRectChanged_wrapped));
    }

    public boolean getShouldConsiderAutoRotationForInitialLabels() {
        return this.getXamDataChart_i().getShouldConsiderAutoRotationForInitialLabels();
    }
    public void setShouldConsiderAutoRotationForInitialLabels(boolean value) {
        this.getXamDataChart_i().setShouldConsiderAutoRotationForInitialLabels(value);
    }

    /** Get or set a value indicating whether or not the chart should suppress auto-margin and auto angle calculations if the end user has enabled interactivity.
    */
    public boolean getSuppressAutoMarginAndAngleRecalculation() {
        return this.getXamDataChart_i().getSuppressAutoMarginAndAngleRecalculation();
    }

    /** Get or set a value indicating whether or not the chart should suppress auto-margin and auto angle calculations if the end user has enabled interactivity.
    */
    public void setSuppressAutoMarginAndAngleRecalculation(boolean value) {
        this.getXamDataChart_i().setSuppressAutoMarginAndAngleRecalculation(value);
    }
    public AutoMarginsAndAngleUpdateMode getAutoMarginAndAngleUpdateMode() {
        return this.getXamDataChart_i().getAutoMarginAndAngleUpdateMode();
    }
    public void setAutoMarginAndAngleUpdateMode(AutoMarginsAndAngleUpdateMode value) {
        this.getXamDataChart_i().setAutoMarginAndAngleUpdateMode(value);
    }
    public IgaBrush getDefaultAxisStroke() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(this.getXamDataChart_i().getDefaultAxisStroke());
    }
    public void setDefaultAxisStroke(IgaBrush value) {
        this.getXamDataChart_i().setDefaultAxisStroke(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }
    public IgaBrush getDefaultAxisMajorStroke() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(this.getXamDataChart_i().getDefaultAxisMajorStroke());
    }
    public void setDefaultAxisMajorStroke(IgaBrush value) {
        this.getXamDataChart_i().setDefaultAxisMajorStroke(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }
    public IgaBrush getDefaultAxisMinorStroke() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(this.getXamDataChart_i().getDefaultAxisMinorStroke());
    }
    public void setDefaultAxisMinorStroke(IgaBrush value) {
        this.getXamDataChart_i().setDefaultAxisMinorStroke(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }
    /**
     * One wrapper is cached per chart, so repeated getAxes calls return the same collection until
     * setAxes replaces it.
     */
    private IgaAxisCollection _axes = null;
    public IgaAxisCollection getAxes() {
        if (_axes == null) {
            IgaAxisCollection head = new IgaAxisCollection();
            AxisCollection innerAxes = this.getXamDataChart_i().getAxes();
            // A null inner collection is replaced by a new empty AxisCollection, so the wrapper
            // always has a list behind it.
            head._fromInner(innerAxes == null ? new AxisCollection() : innerAxes);
            _axes = head;
        }
        return _axes;
    }
    public void setAxes(IgaAxisCollection value) {
        // The old wrapper is detached from its sync target first, so changes made through it no
        // longer reach the chart's axes.
        if (_axes != null) {
            _axes._setSyncTarget(null);
            _axes = null;
        }
        _axes = new IgaAxisCollection()._fromOuter(value);
        SyncableObservableCollection__1 head = new SyncableObservableCollection__1<>(new TypeInfo(Axis.class));
        AxisCollection innerAxes = this.getXamDataChart_i().getAxes();
        head._inner = innerAxes == null ? new AxisCollection() : innerAxes;
        // The chart's axes are cleared before the sync target is attached, so axes held before
        // setAxes are not kept alongside the new ones.
        head.clear();
        _axes._setSyncTarget(head);
    }
    public double getActualPlotAreaMarginLeft() {
        return this.getXamDataChart_i().getActualPlotAreaMarginLeft();
    }
    public double getActualPlotAreaMarginTop() {
        return this.getXamDataChart_i().getActualPlotAreaMarginTop();
    }
    public double getActualPlotAreaMarginRight() {
        return this.getXamDataChart_i().getActualPlotAreaMarginRight();
    }
    public double getActualPlotAreaMarginBottom() {
        return this.getXamDataChart_i().getActualPlotAreaMarginBottom();
    }
    public ComputedPlotAreaMarginMode getComputedPlotAreaMarginMode() {
        return this.getXamDataChart_i().getComputedPlotAreaMarginMode();
    }
    public void setComputedPlotAreaMarginMode(ComputedPlotAreaMarginMode value) {
        this.getXamDataChart_i().setComputedPlotAreaMarginMode(value);
    }
    public double getPlotAreaMarginLeft() {
        return this.getXamDataChart_i().getPlotAreaMarginLeft();
    }
    public void setPlotAreaMarginLeft(double value) {
        this.getXamDataChart_i().setPlotAreaMarginLeft(value);
    }
    public double getPlotAreaMarginTop() {
        return this.getXamDataChart_i().getPlotAreaMarginTop();
    }
    public void setPlotAreaMarginTop(double value) {
        this.getXamDataChart_i().setPlotAreaMarginTop(value);
    }
    public double getPlotAreaMarginRight() {
        return this.getXamDataChart_i().getPlotAreaMarginRight();
    }
    public void setPlotAreaMarginRight(double value) {
        this.getXamDataChart_i().setPlotAreaMarginRight(value);
    }
    public double getPlotAreaMarginBottom() {
        return this.getXamDataChart_i().getPlotAreaMarginBottom();
    }
    public void setPlotAreaMarginBottom(double value) {
        this.getXamDataChart_i().setPlotAreaMarginBottom(value);
    }
    public void refreshComputedPlotAreaMargin()
    {
        this.getXamDataChart_i().refreshComputedPlotAreaMargin();
    }
    public void recalculateMarginAutoExpansion()
    {
        this.getXamDataChart_i().recalculateMarginAutoExpansion();
    }
    public void recalculateAutoLabelsAngle()
    {
        this.getXamDataChart_i().recalculateAutoLabelsAngle();
    }
    public String exportSerializedVisualData() {
        return this.getXamDataChart_i().exportSerializedVisualData();
    }

}
