/*
 * Builds and drives a native chart for a dashboard widget. reloadData detaches the pointer
 * handlers, clears the chart, resets every cached axis and tracker, then calls processData.
 * processData walks the number columns of the widget's data and hands each one to processColumn
 * and addSeries, then adds a callout layer and any forecast series. The factory methods cache axes
 * in fields so series can share them, and they record item counts and minimum values. Axis
 * creation reads those minimums, so item processing must come first, and sizeChanged reads the
 * item count to decide marker visibility. Click and hover handlers on the chart feed the tooltip
 * path, resolveSeriesIndex then getCategoryTooltipItems then extractToolTipInfo, which formats
 * popup rows and can add a total row.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.CombinedDataItemType;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.mobilechart.FormatSettingsPositiveNumberMode;
import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableCell;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

/*
 The base class for all chart related visualizations including category and scatter visualizations.
 */
public class DataChartVisualization extends InteractiveVisualization {

    /**
     * Series whose marker shape sizeChanged switches between circle and none. The constructor
     * creates the list and reloadData clears it rather than replacing it, so sizeChanged can
     * iterate it at any time. sizeChanged casts each entry to either
     * RVDataChartStackedFragmentSeries or RVDataChartMarkerSeries, so every entry must be one of
     * those two types.
     */
    private ArrayList _activeMarkerSeries;

    /**
     * Every setter in this class stores the value and returns it, so a call can also be used as an
     * expression. None of them checks the value or notifies anyone of the change.
     */
    protected ArrayList setActiveMarkerSeries(ArrayList value) {
        _activeMarkerSeries = value;
        return _activeMarkerSeries;
    }

    protected ArrayList getActiveMarkerSeries() {
        return _activeMarkerSeries;
    }

    /**
     * Zoom permissions read by updateChartZoomSettings. They decide whether zoom is turned on when
     * the widget is maximized or in the editor view, and whether that axis gets a persistent
     * scrollbar in every view.
     */
    private boolean _allowHorizontalZoom;

    protected boolean setAllowHorizontalZoom(boolean value) {
        _allowHorizontalZoom = value;
        return _allowHorizontalZoom;
    }

    protected boolean getAllowHorizontalZoom() {
        return _allowHorizontalZoom;
    }

    private boolean _allowVerticalZoom;

    protected boolean setAllowVerticalZoom(boolean value) {
        _allowVerticalZoom = value;
        return _allowVerticalZoom;
    }

    protected boolean getAllowVerticalZoom() {
        return _allowVerticalZoom;
    }

    /**
     * Callout layer added by processData for the current load. reloadData clears it to null before
     * the series are rebuilt.
     */
    private RVDataChartCalloutLayer _calloutLayer;

    protected RVDataChartCalloutLayer setCalloutLayer(RVDataChartCalloutLayer value) {
        _calloutLayer = value;
        return _calloutLayer;
    }

    protected RVDataChartCalloutLayer getCalloutLayer() {
        return _calloutLayer;
    }

    /**
     * Largest itemsSource size seen by the series factories that track it since the last reload.
     * Each factory keeps the maximum, so a 12-item series followed by an 8-item one leaves 12.
     * reloadData resets it to 0, and sizeChanged uses it to decide whether markers are shown.
     */
    private int _dataItemsCount;

    protected int setDataItemsCount(int value) {
        _dataItemsCount = value;
        return _dataItemsCount;
    }

    protected int getDataItemsCount() {
        return _dataItemsCount;
    }

    /**
     * Number of hover events still to be swallowed after a click. handlePlotAreaClicked sets it to
     * the chart's series count, and handlePlotAreaOver decrements it until it reaches 0.
     */
    private int _inputUpCounter;

    protected int setInputUpCounter(int value) {
        _inputUpCounter = value;
        return _inputUpCounter;
    }

    protected int getInputUpCounter() {
        return _inputUpCounter;
    }

    /**
     * Set to true by toggleMarkersForSeries and toggleMarkersForStackedSeries, and cleared by
     * reloadData. While it is true, sizeChanged also gives step area and step line series circle
     * markers.
     */
    private boolean _isDisplayingSingleMarker;

    protected boolean setIsDisplayingSingleMarker(boolean value) {
        _isDisplayingSingleMarker = value;
        return _isDisplayingSingleMarker;
    }

    protected boolean getIsDisplayingSingleMarker() {
        return _isDisplayingSingleMarker;
    }

    /**
     * reloadData sets this to false. It becomes true again only when an already-loaded widget
     * reloads outside the editor view.
     */
    private boolean _isExporting;

    protected boolean setIsExporting(boolean value) {
        _isExporting = value;
        return _isExporting;
    }

    protected boolean getIsExporting() {
        return _isExporting;
    }

    /**
     * Offset added to each series index when resolveBrushForSeriesIndex picks a color.
     * applyChartSettings copies it from the settings and uses 0 when the setting is missing.
     */
    private int _brushOffsetIndex;

    protected int setBrushOffsetIndex(int value) {
        _brushOffsetIndex = value;
        return _brushOffsetIndex;
    }

    protected int getBrushOffsetIndex() {
        return _brushOffsetIndex;
    }

    /**
     * Records whether an axis has already been built in the current load, and reloadData clears
     * all three flags. While the left flag is false, addSeries drops the cached left numeric axis.
     */
    private boolean _hasCreatedXAxis;

    protected boolean setHasCreatedXAxis(boolean value) {
        _hasCreatedXAxis = value;
        return _hasCreatedXAxis;
    }

    protected boolean getHasCreatedXAxis() {
        return _hasCreatedXAxis;
    }

    private boolean _hasCreatedYAxisLeft;

    protected boolean setHasCreatedYAxisLeft(boolean value) {
        _hasCreatedYAxisLeft = value;
        return _hasCreatedYAxisLeft;
    }

    protected boolean getHasCreatedYAxisLeft() {
        return _hasCreatedYAxisLeft;
    }

    private boolean _hasCreatedYAxisRight;

    protected boolean setHasCreatedYAxisRight(boolean value) {
        _hasCreatedYAxisRight = value;
        return _hasCreatedYAxisRight;
    }

    protected boolean getHasCreatedYAxisRight() {
        return _hasCreatedYAxisRight;
    }

    /**
     * Label column index that reloadData passes to processData. getTooltipTitle overwrites it each
     * time it resolves a tooltip title.
     */
    private int _labelColIndex;

    protected int setLabelColIndex(int value) {
        _labelColIndex = value;
        return _labelColIndex;
    }

    protected int getLabelColIndex() {
        return _labelColIndex;
    }

    /**
     * Running minimum of all plotted values. reloadData resets it to 0, and the category, range
     * and time-series item builders only ever lower it. Because it starts at 0, values 5, 8 and 3
     * leave it at 0, while a single -4 in any series brings it to -4. The numeric axis factories
     * use it as the axis minimum when it is at most 0.
     */
    private double _minValueOfAllSeries;

    protected double setMinValueOfAllSeries(double value) {
        _minValueOfAllSeries = value;
        return _minValueOfAllSeries;
    }

    protected double getMinValueOfAllSeries() {
        return _minValueOfAllSeries;
    }

    /**
     * Used instead of the all-series minimum for bubble and scatter charts, on the x and y numeric
     * axes respectively. reloadData resets both to 0.
     */
    private double _minValueOfXAxis;

    protected double setMinValueOfXAxis(double value) {
        _minValueOfXAxis = value;
        return _minValueOfXAxis;
    }

    protected double getMinValueOfXAxis() {
        return _minValueOfXAxis;
    }

    private double _minValueOfYAxis;

    protected double setMinValueOfYAxis(double value) {
        _minValueOfYAxis = value;
        return _minValueOfYAxis;
    }

    protected double getMinValueOfYAxis() {
        return _minValueOfYAxis;
    }

    /**
     * Stacked series whose fragments getCategoryTooltipItems hovers and measures for stacked area,
     * bar and column items. The fragment is picked by the fragment index that resolveSeriesIndex
     * stores as the item's chart index.
     */
    private RVDataChartSeries _stackedParent;

    protected RVDataChartSeries setStackedParent(RVDataChartSeries value) {
        _stackedParent = value;
        return _stackedParent;
    }

    protected RVDataChartSeries getStackedParent() {
        return _stackedParent;
    }

    /**
     * When true, the category and ordinal-time axis factories return the cached axis so that
     * several series share it. When false, every call builds a new axis and overwrites the cache.
     */
    private boolean _useSharedXAxis;

    protected boolean setUseSharedXAxis(boolean value) {
        _useSharedXAxis = value;
        return _useSharedXAxis;
    }

    protected boolean getUseSharedXAxis() {
        return _useSharedXAxis;
    }

    private boolean _useSharedYAxis;

    protected boolean setUseSharedYAxis(boolean value) {
        _useSharedYAxis = value;
        return _useSharedYAxis;
    }

    protected boolean getUseSharedYAxis() {
        return _useSharedYAxis;
    }

    /**
     * Indices of the number columns processData treats as value columns. The array is rebuilt from
     * empty on every processData call and filled in column order, skipping the label column.
     */
    private int[] _valueColIndex;

    protected int[] setValueColIndex(int[] value) {
        _valueColIndex = value;
        return _valueColIndex;
    }

    protected int[] getValueColIndex() {
        return _valueColIndex;
    }

    /**
     * Label styling handed to the axis factories. reloadData sets all three to null, so they need
     * new values (for example from createAxisLabelSettings) before axes are built in a new load.
     */
    private RVDataChartAxisLabelSettings _xAxisLabelSettings;

    protected RVDataChartAxisLabelSettings setXAxisLabelSettings(RVDataChartAxisLabelSettings value) {
        _xAxisLabelSettings = value;
        return _xAxisLabelSettings;
    }

    protected RVDataChartAxisLabelSettings getXAxisLabelSettings() {
        return _xAxisLabelSettings;
    }

    private RVDataChartAxisLabelSettings _yAxisLabelSettingsLeft;

    protected RVDataChartAxisLabelSettings setYAxisLabelSettingsLeft(RVDataChartAxisLabelSettings value) {
        _yAxisLabelSettingsLeft = value;
        return _yAxisLabelSettingsLeft;
    }

    protected RVDataChartAxisLabelSettings getYAxisLabelSettingsLeft() {
        return _yAxisLabelSettingsLeft;
    }

    private RVDataChartAxisLabelSettings _yAxisLabelSettingsRight;

    protected RVDataChartAxisLabelSettings setYAxisLabelSettingsRight(RVDataChartAxisLabelSettings value) {
        _yAxisLabelSettingsRight = value;
        return _yAxisLabelSettingsRight;
    }

    protected RVDataChartAxisLabelSettings getYAxisLabelSettingsRight() {
        return _yAxisLabelSettingsRight;
    }

    /**
     * Cached axes shared between series. The factories build each one at most once per load, and
     * reloadData clears them all. The category slot holds whichever category-like axis was built
     * last, so createCategoryXAxis, createCategoryYAxis and createOrdinalTimeXAxis each cast it to
     * their own type.
     */
    private IRVDataVisualizationNativeElement _categoryAxis;

    protected IRVDataVisualizationNativeElement setCategoryAxis(IRVDataVisualizationNativeElement value) {
        _categoryAxis = value;
        return _categoryAxis;
    }

    protected IRVDataVisualizationNativeElement getCategoryAxis() {
        return _categoryAxis;
    }

    private IRVDataVisualizationNativeElement _numericAxisBottom;

    protected IRVDataVisualizationNativeElement setNumericAxisBottom(IRVDataVisualizationNativeElement value) {
        _numericAxisBottom = value;
        return _numericAxisBottom;
    }

    protected IRVDataVisualizationNativeElement getNumericAxisBottom() {
        return _numericAxisBottom;
    }

    private IRVDataVisualizationNativeElement _numericAxisLeft;

    protected IRVDataVisualizationNativeElement setNumericAxisLeft(IRVDataVisualizationNativeElement value) {
        _numericAxisLeft = value;
        return _numericAxisLeft;
    }

    protected IRVDataVisualizationNativeElement getNumericAxisLeft() {
        return _numericAxisLeft;
    }

    private IRVDataVisualizationNativeElement _numericAxisRight;

    protected IRVDataVisualizationNativeElement setNumericAxisRight(IRVDataVisualizationNativeElement value) {
        _numericAxisRight = value;
        return _numericAxisRight;
    }

    protected IRVDataVisualizationNativeElement getNumericAxisRight() {
        return _numericAxisRight;
    }

    /**
     * Crosshair layer kept only for bubble and scatter charts, so that showScatterCrosshairLayer
     * and hideScatterCrosshairLayer can recolor it later. Both methods do nothing while it is
     * null.
     */
    private RVDataChartCrosshairLayer _scatterCrosshairLayer;

    protected RVDataChartCrosshairLayer setScatterCrosshairLayer(RVDataChartCrosshairLayer value) {
        _scatterCrosshairLayer = value;
        return _scatterCrosshairLayer;
    }

    protected RVDataChartCrosshairLayer getScatterCrosshairLayer() {
        return _scatterCrosshairLayer;
    }

    /**
     * Open, high, low and close column indices for financial charts. This class only stores them.
     */
    private int _highColumnIndex;

    protected int setHighColumnIndex(int value) {
        _highColumnIndex = value;
        return _highColumnIndex;
    }

    protected int getHighColumnIndex() {
        return _highColumnIndex;
    }

    private int _lowColumnIndex;

    protected int setLowColumnIndex(int value) {
        _lowColumnIndex = value;
        return _lowColumnIndex;
    }

    protected int getLowColumnIndex() {
        return _lowColumnIndex;
    }

    private int _openColumnIndex;

    protected int setOpenColumnIndex(int value) {
        _openColumnIndex = value;
        return _openColumnIndex;
    }

    protected int getOpenColumnIndex() {
        return _openColumnIndex;
    }

    private int _closeColumnIndex;

    protected int setCloseColumnIndex(int value) {
        _closeColumnIndex = value;
        return _closeColumnIndex;
    }

    protected int getCloseColumnIndex() {
        return _closeColumnIndex;
    }

    /**
    * Reference to internal native Data Chart.
    */

    private RVDataChart _dataChart;

    public RVDataChart setDataChart(RVDataChart value) {
        _dataChart = value;
        return _dataChart;
    }

    public RVDataChart getDataChart() {
        return _dataChart;
    }

    /**
    * Reference to internal native legend.
    */

    RVDataChartLegend _legend = new RVDataChartLegend();

    /**
     * sizeChanged adds, measures and removes whichever legend this field holds, and showLegend
     * styles it and hands it to the chart.
     */
    public RVDataChartLegend setLegend(RVDataChartLegend value) {
        _legend = value;
        return _legend;
    }

    public RVDataChartLegend getLegend() {
        return _legend;
    }

    /**
     * When the widget's settings are not ChartVisualizationSettings, including when they are null,
     * each call returns a new default object. Anything written to that result is therefore lost on
     * the next call.
     */
    protected ChartVisualizationSettings getSettings() {
        if (!(widgetWrapper.widget.getVisualizationSettings() instanceof ChartVisualizationSettings)) {
            return new ChartVisualizationSettings();
        }
        return (ChartVisualizationSettings)(widgetWrapper.widget.getVisualizationSettings());
    }

    /**
     * Vertical space reserved above the chart for the legend. sizeChanged sets it to the measured
     * legend height plus 5 and lays the chart out from that offset. The viewport centers used for
     * tooltips are computed with this offset.
     */
    private int _heightOffset;

    public int setHeightOffset(int value) {
        _heightOffset = value;
        return _heightOffset;
    }

    public int getHeightOffset() {
        return _heightOffset;
    }

    /**
     * Handler blocks created once in the constructor and reused. reloadData and editModeExited
     * attach them to the chart, and editModeEntered detaches them.
     */
    private PointExecutionBlock _plotAreaClicked;
    private PointExecutionBlock _plotAreaOver;
    private ExecutionBlock _plotAreaLeave;

    /**
    * Constructor
    */

    public DataChartVisualization() { this((String)null); }

    /**
     * Adds the legend to the view before creating the chart, then creates the three handler blocks
     * that forward to the private click and hover methods. The no-argument constructor delegates
     * here with a null context id.
     */
    public DataChartVisualization(String contextId) {
        super(contextId);
        _legend.addElementToView(this);
        this._dataChart = new RVDataChart();
        _plotAreaClicked = new PointExecutionBlock() {
            public void invoke(final int x, final int y) {
                handlePlotAreaClicked(x, y);
            }
        };
        _plotAreaOver = new PointExecutionBlock() {
            public void invoke(final int x, final int y) {
                handlePlotAreaOver(x, y);
            }
        };
        _plotAreaLeave = new ExecutionBlock() {
            public void invoke() {
                // While _isClickTooltip is set, leaving the plot area does not start clearing the
                // mobile interactions.
                if (!_isClickTooltip) {
                    // Process on leave event in case some tooltips were not onscreen anymore.
                    startClearMobileInteractionsForZoom();
                }
            }
        };
        // The chart is added to the view only after the handler blocks exist. Attaching those
        // blocks to the chart is left to reloadData.
        this._dataChart.addElementToView(this);
        setHasCreatedXAxis(false);
        setHasCreatedYAxisLeft(false);
        // sizeChanged and reloadData both use this list without a null check, so it must exist
        // before either one runs.
        setActiveMarkerSeries(new ArrayList());
    }

    /**
     * Handle event when the plot area is clicked.
     * @param x X value of the click location.
     * @param y Y value of the click location.
     */

    private void handlePlotAreaClicked(int x, int y) {
        // Only a click the chart reports as over its plot area updates the adornments and arms the
        // hover counter. Clicks outside the plot area change nothing.
        if (!Double.isNaN(x) && !Double.isNaN(y) && getDataChart().isPointOverChart(new CPPoint(x, y), 0)) {
            updateAdornmentsOnTouchUp(x, y);

            // OnInputUp event is triggered for each series.
            // Set inputUpCounter so that we only trigger this code once per tap for the whole chart.
            setInputUpCounter(getDataChart().getSeriesCount());
        }
    }

    /**
     * Handle event that occurs when the plot area is hovered over.
     * @param x X value of the hover location.
     * @param y Y value of the hover location.
     */

    private void handlePlotAreaOver(int x, int y) {
        // Hover handling runs only when the delegate enables hover tooltips; otherwise the counter
        // is left as it is. For example, after a click on a chart with 3 series the counter is 3.
        // The next three hover events only lower it, and the fourth calls fireHoverAction.
        if (this.widgetWrapper.widgetDelegate.hoverTooltipsEnabled()) {
            // OnInputOver event is triggered for each series.
            // We only want to call fireHoverAction once per mouse movement.
            // So consume only one time every time we hear inputOver is touched.
            if (getInputUpCounter() == 0) // Check if mouse movement is detected across the whole chart.
            {
                // Fire hover action that will determine if mouse is still hovering.
                fireHoverAction(x, y);
            } else {
                // If some adornments still need to be hidden, continue to decrease counter.
                setInputUpCounter(getInputUpCounter() - 1);
            }
        }
    }

    /**
     * Add a category highlight series to the chart.
     * @param seriesToHighlight Series data is taken from this series.
     * @param color The base color of the highlight series.
     */

    protected void addCategoryHighlightLayer(IRVDataVisualizationNativeElement seriesToHighlight, int color) {
        // For composite charts, the type tested here comes from getComboColumnType (COLUMN in this
        // class), converted by VisualizationHelper.
        VisualizationType visType = widgetWrapper.widgetType;

        if (visType == VisualizationType.COMPOSITE_CHART) {
            visType = VisualizationHelper.convertTolVisualizationType(getComboColumnType());
        }

        // Suppress highlight layer for bar/column charts, which use nearest-item highlight instead.
        if (!(visType == VisualizationType.BAR_CHART || visType == VisualizationType.COLUMN_CHART || visType == VisualizationType.STACKED_BAR_CHART || visType == VisualizationType.STACKED_COLUMN_CHART)) {
            // The layer highlights the target series in the given color and is added to the chart
            // as one more series.
            RVDataChartCategoryItemHighlightLayer catHighlightLayer = new RVDataChartCategoryItemHighlightLayer();
            catHighlightLayer.setBrush(color);
            catHighlightLayer.setTargetSeries(seriesToHighlight);
            this.getDataChart().addSeries(catHighlightLayer);
        }
    }

    /**
     * Add a crosshair layer to the chart if crosshairs are enabled in settings.
     * @param seriesToHighlight Series data is taken from this series.
     * @param color The base color of the crosshairs.
     */

    protected void addCrosshairLayer(IRVDataVisualizationNativeElement seriesToHighlight, int color) {
        // Uses the same composite-chart resolution as addCategoryHighlightLayer.
        VisualizationType visType = widgetWrapper.widgetType;

        if (visType == VisualizationType.COMPOSITE_CHART) {
            visType = VisualizationHelper.convertTolVisualizationType(getComboColumnType());
        }

        // A crosshair layer is added only when the delegate enables crosshairs and the chart type
        // is not one of the four bar or column types. isCrosshairsEnabled returns false when there
        // is no widget wrapper.
        if (this.isCrosshairsEnabled()) {
            if (!(visType == VisualizationType.BAR_CHART || visType == VisualizationType.COLUMN_CHART || visType == VisualizationType.STACKED_BAR_CHART || visType == VisualizationType.STACKED_COLUMN_CHART)) {
                showCrosshairsForSeries(seriesToHighlight, color);
            }
        }
    }

    /**
     * Add the total item to the tooltip data array.
     * @param target Tooltip source object.
     * @param tooltipData Tooltip items.
     */

    protected void addTotalToTooltips(Object target, ArrayList tooltipData) {
        IDataTableResult data = widgetWrapper.getData();

        // Totals are added only when the setting is on and the data has exactly one grand totals
        // column; with 0 or 2 such columns the list is left unchanged.
        if (!getSettings().getShowTotalsInTooltip() || DataTableResultHelper.getGrandTotalsColumnCount(data) != 1) {
            return;
        }

        // With this class's getRowIndex, any source that is not a non-empty list gives -1, so the
        // method returns before touching tooltipData. That is why extractToolTipInfo can pass a
        // null list through safely.
        int rowIndex = this.getRowIndex(target);

        if (rowIndex < 0) {
            return;
        }

        int totalColIndex = DataTableResultHelper.resolveTotalColumnIndex(data);
        // The row shows the total column's label and the formatted total cell for the tooltip's
        // row. It has no color and no action, and it is appended after the series rows in bold.
        TooltipPopupItem item = new TooltipPopupItem(DataTableResultHelper.getLabelForColumnAtIndex(data, totalColIndex), DataTableResultHelper.getCellFormattedValue(data, rowIndex, totalColIndex), null, null);
        item.useBoldFont = true;
        tooltipData.add(item);
    }

    @Override
    protected void afterCloseTooltip(boolean isMouseDown) {
        // Targets series 0, so the simulated hover lands on the first series the chart holds.
        getDataChart().simulateHover(getDataChart().getSeries(0), new CPPoint( -1, -1)); //simulate hover outside the chart so it closes crosshair annotation and any other potential tooltips
    }

    /**
     * Update chart-level visualization settings. This is called during reload() and when other
     * chart-level settings are updated.
     */

    public void applyChartSettings() {
        // A missing brush offset becomes 0; otherwise the unwrapped setting is used. For example,
        // a stored 2 shifts the index passed to VisualizationHelper.resolveBrushForIndex by 2 for
        // every series.
        this.setBrushOffsetIndex(NativeDataLayerUtility.isNullInt(getSettings().getBrushOffsetIndex()) ? 0 : NativeDataLayerUtility.unwrapInt(getSettings().getBrushOffsetIndex()));
    }

    /**
    * Apply additional formatting settings for a data table column.
    */

    protected void applyFormattingForColumn(TableColumn tableCol) {
        DataTableResultHelper.resolveNumberSpec(tableCol);
    }

    /**
     * Handle settings update.
     */

    public void applySettings() {
        // The parent's settings are applied first, then the chart-level brush offset.
        super.applySettings();
        this.applyChartSettings();
    }

    /**
    * Handle theme update.
    */

    public void applyTheme() {
        super.applyTheme();
        // The parent applies the theme first, then the same theme is pushed to the native chart.
        this.getDataChart().setTheme(this.getTheme());
    }

    /**
     * Create axis label settings (call this for x- and y-axes).
     * @return An appropriate RVDataChartAxisLabelSettings.
     */

    protected RVDataChartAxisLabelSettings createAxisLabelSettings(double topMargin, double bottomMargin, double leftMargin, double rightMargin) {
        // Labels use the theme foreground passed through transitionAlpha with OPACITY_90, and the
        // theme's regular font at its secondary size. Margins are taken in top, bottom, left,
        // right order.
        RVDataChartAxisLabelSettings labelSettings = new RVDataChartAxisLabelSettings();
        labelSettings.setForeground(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_90));
        labelSettings.setFontFamily(ThemeManager.theme().getRegularFont());
        labelSettings.setFontSize(ThemeManager.theme().getFontSizeSecondary());
        labelSettings.setMargin(topMargin, bottomMargin, leftMargin, rightMargin);
        labelSettings.setIsVisible(true);
        return labelSettings;
    }

    /**
     * create category axis.
     * @param itemsSource Data items.
     * @param labelMemberPath Label member path.
     * @return An axis to use when category axis is needed.
     */

    protected RVDataChartCategoryXAxis createCategoryXAxis(ArrayList itemsSource, String labelMemberPath) {
        // Returns the cached axis when sharing is on and an axis exists. In that case the
        // itemsSource and label path passed in are ignored, and the axis keeps the values it was
        // first given. Otherwise a new axis is styled, given the items and label path, and cached,
        // replacing any earlier axis.
        RVDataChartCategoryXAxis axis = (RVDataChartCategoryXAxis)(this.getCategoryAxis());
        if (!this.getUseSharedXAxis() || axis == null) {
            axis = new RVDataChartCategoryXAxis();
            axis.setStroke(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_20));
            axis.setTickStroke(this.getTheme().getWidgetBackgroundColor());
            axis.setLabelSettings(this.getXAxisLabelSettings());
            axis.setMajorStrokeThickness(0);
            axis.setLabelMemberPath(labelMemberPath);
            axis.setItemsSource(itemsSource);
            this.setCategoryAxis(axis);
        }
        return axis;
    }

    /// 
    /// create category axis.
    /// 
    /// <param name="itemsSource">
    /// Data items.
    /// </param>
    /// <param name="labelMemberPath">
    /// Label member path.
    /// </param>
    /// <returns>An axis to use when category axis is needed.</returns>

    protected RVDataChartCategoryYAxis createCategoryYAxis(ArrayList itemsSource, String labelMemberPath) {
        // Follows the createCategoryXAxis pattern but is keyed on the y sharing flag. It uses the
        // same category slot and takes the x-axis label settings.
        RVDataChartCategoryYAxis axis = (RVDataChartCategoryYAxis)(this.getCategoryAxis());
        if (!this.getUseSharedYAxis() || axis == null) {
            axis = new RVDataChartCategoryYAxis();
            axis.setStroke(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_20));
            axis.setTickStroke(this.getTheme().getWidgetBackgroundColor());
            axis.setLabelSettings(this.getXAxisLabelSettings());
            axis.setMajorStrokeThickness(0);
            axis.setLabelMemberPath(labelMemberPath);
            axis.setItemsSource(itemsSource);
            this.setCategoryAxis(axis);
        }
        return axis;
    }

    /**
     * Create area series.
     * @param itemsSource Data items.
     * @param xAxis X-axis.
     * @param yAxis Y-axis.
     * @param valueMemberPath Value member path.
     * @param title Series title.
     * @param brush Interior color.
     * @param markerOutline Border color.
     * @param isTransitionInEnabled "true" if series should animate when loading/re-loading, "false" otherwise.
     * @return An area series.
     */

    protected RVDataChartAreaSeries createAreaSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement xAxis, RVDataChartNumericYAxis yAxis, String valueMemberPath, String title, int brush, int markerOutline, boolean isTransitionInEnabled) {
        // Raises the data item count to this series' size if it is larger; for example, a current
        // count of 5 and 9 items give 9. The factories only create series and do not add them to
        // the chart, so the caller must add the returned series.
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));
        RVDataChartAreaSeries series = new RVDataChartAreaSeries();

        series.setTitle(title);
        series.setIsTransitionInEnabled(isTransitionInEnabled);
        series.setBrush(brush);
        series.setMarkerOutline(markerOutline);
        series.setMarkerBrush(brush);
        // The trendline type is read from the settings at the moment the series is created.
        series.setTrendline(this.getSettings().getTrendlineType());
        series.setValueMemberPath(valueMemberPath);
        series.setItemsSource(itemsSource);
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        return series;
    }

    /**
     * Create bar series.
     * @param itemsSource Data items.
     * @param xAxis X-axis.
     * @param yAxis Y-axis.
     * @param valueMemberPath Value member path.
     * @param title Series title.
     * @param brush Interior color.
     * @param isTransitionInEnabled "true" if series should animate when loading/re-loading, "false" otherwise.
     * @return A bar series.
     */

    protected RVDataChartBarSeries createBarSeries(ArrayList itemsSource, RVDataChartNumericXAxis xAxis, IRVDataVisualizationNativeElement yAxis, String valueMemberPath, String title, int brush, boolean isTransitionInEnabled) {
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));
        RVDataChartBarSeries series = new RVDataChartBarSeries();

        series.setTitle(title);
        series.setIsTransitionInEnabled(isTransitionInEnabled);
        series.setBrush(brush);
        series.setMarkerBrush(brush);
        // Bar and column series start with hidden markers, and their marker fill matches the bar
        // color.
        series.setMarkerType(RVDataChartMarkerShape.HIDDEN);
        series.setTrendline(this.getSettings().getTrendlineType());
        series.setValueMemberPath(valueMemberPath);
        series.setItemsSource(itemsSource);
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        return series;
    }

    /**
     * Create bubble series.
     * @param itemsSource Data items.
     * @param xAxis X-axis.
     * @param yAxis Y-axis.
     * @param xMemberPath X value member path.
     * @param yMemberPath Y value member path.
     * @param labelMemberPath Label member path.
     * @param radiusMemberPath Radius value member path.
     * @param title Series title.
     * @param brush Interior color.
     * @param isTransitionInEnabled "true" if series should animate when loading/re-loading, "false" otherwise.
     * @return A bubble series.
     */

    protected RVDataChartBubbleSeries createBubbleSeries(ArrayList itemsSource, RVDataChartNumericXAxis xAxis, RVDataChartNumericYAxis yAxis, String xMemberPath, String yMemberPath, String labelMemberPath, String radiusMemberPath, String title, int brush, boolean isTransitionInEnabled) {
        // Bubble series skip the transition flag and the trendline. The bubble radius comes from
        // its own member path.
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));
        RVDataChartBubbleSeries series = new RVDataChartBubbleSeries();

        series.setTitle(title);
        series.setBrush(brush);
        // The marker fill is the brush passed through transitionAlpha with OPACITY_80. The outline
        // is the brush lightened by 0.15.
        series.setMarkerBrush(ColorUtility.transitionAlpha(brush, DashboardTheme.OPACITY_80));
        series.setMarkerOutline(ColorUtility.lightenColor(brush, 0.15));
        series.setLabelMemberPath(labelMemberPath);
        series.setRadiusMemberPath(radiusMemberPath);
        series.setXMemberPath(xMemberPath);
        series.setYMemberPath(yMemberPath);
        series.setItemsSource(itemsSource);
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        return series;
    }

    /**
     * Create column series.
     * @param itemsSource Data items.
     * @param xAxis X-axis.
     * @param yAxis Y-axis.
     * @param valueMemberPath Value member path.
     * @param title Series title.
     * @param brush Interior color.
     * @param isTransitionInEnabled "true" if series should animate when loading/re-loading, "false" otherwise.
     * @return A column series.
     */

    protected RVDataChartColumnSeries createColumnSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement xAxis, RVDataChartNumericYAxis yAxis, String valueMemberPath, String title, int brush, boolean isTransitionInEnabled) {
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));
        RVDataChartColumnSeries series = new RVDataChartColumnSeries();

        series.setTitle(title);
        series.setIsTransitionInEnabled(isTransitionInEnabled);
        series.setBrush(brush);
        series.setMarkerBrush(brush);
        series.setMarkerType(RVDataChartMarkerShape.HIDDEN);
        series.setTrendline(this.getSettings().getTrendlineType());
        series.setValueMemberPath(valueMemberPath);
        series.setItemsSource(itemsSource);
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        return series;
    }

    /**
     * Create financial price series.
     * @param itemsSource Data items.
     * @param xAxis X-axis.
     * @param yAxis Y-axis.
     * @param negativeBrush Interior color (negative values).
     * @param openValueMemberPath Open value member path.
     * @param highValueMemberPath High value member path.
     * @param lowValueMemberPath Low value member path.
     * @param closeValueMemberPath Close value member path.
     * @param volumeValueMemberPath Volume value member path.
     * @param title Series title.
     * @param isTransitionInEnabled "true" if series should animate when loading/re-loading, "false" otherwise.
     * @param isOHLC "true" if series is an OHLC series, false if it is a candlestick series.
     * @return A financial price series.
     */

    protected RVDataChartFinancialPriceSeries createFinancialSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement xAxis, RVDataChartNumericYAxis yAxis, int negativeBrush, String openValueMemberPath, String highValueMemberPath, String lowValueMemberPath, String closeValueMemberPath, String volumeValueMemberPath, String title, boolean isTransitionInEnabled, boolean isOHLC) {
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));
        RVDataChartFinancialPriceSeries series = new RVDataChartFinancialPriceSeries();

        series.setTitle(title);
        series.setIsTransitionInEnabled(isTransitionInEnabled);
        series.setTrendline(this.getSettings().getTrendlineType());
        // isOHLC chooses between OHLC and candlestick display. Only a negative brush is set here,
        // and the four price paths map to open, high, low and close.
        series.setDisplayType(isOHLC ? RVDataChartFinancialDisplayType.OHLC : RVDataChartFinancialDisplayType.CANDLESTICK);
        series.setNegativeBrush(negativeBrush);
        series.setOpenMemberPath(openValueMemberPath);
        series.setHighMemberPath(highValueMemberPath);
        series.setLowMemberPath(lowValueMemberPath);
        series.setCloseMemberPath(closeValueMemberPath);
        series.setItemsSource(itemsSource);
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        return series;
    }

    /**
     * Create line series.
     * @param itemsSource Data items.
     * @param xAxis X-axis.
     * @param yAxis Y-axis.
     * @param valueMemberPath Value member path.
     * @param title Series title.
     * @param brush Interior color.
     * @param markerOutline Border color.
     * @param isTransitionInEnabled "true" if series should animate when loading/re-loading, "false" otherwise.
     * @return A line series.
     */

    protected RVDataChartLineSeries createLineSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement xAxis, RVDataChartNumericYAxis yAxis, String valueMemberPath, String title, int brush, int markerOutline, boolean isTransitionInEnabled) {
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));
        RVDataChartLineSeries series = new RVDataChartLineSeries();

        series.setTitle(title);
        series.setIsTransitionInEnabled(isTransitionInEnabled);
        series.setBrush(brush);
        series.setMarkerOutline(markerOutline);
        series.setMarkerBrush(brush);
        series.setTrendline(this.getSettings().getTrendlineType());
        series.setValueMemberPath(valueMemberPath);
        series.setItemsSource(itemsSource);
        series.setXAxis(xAxis);
        series.setYAxis(yAxis);
        return series;
    }

    /**
     * Create a numeric x-axis for the chart.
     * @param formattingSpec A FormattingSpec for the axis, or null if no formatting is applied.
     * @param location The location of this axis relative to the chart.
     * @return An axis to use when a numeric x-axis is needed.
     */

    protected RVDataChartNumericXAxis createNumericXAxis(FormattingSpec formattingSpec, RVDataChartNumericAxisLocation location) {
        // Only LEFT and BOTTOM build axes. LEFT reads the left-axis settings, while BOTTOM reads
        // the right-axis settings for log scale, minimum and maximum. An existing axis for the
        // location is reused unchanged except for its formatting spec.
        VisualizationType visType = widgetWrapper.widgetType;
        RVDataChartNumericXAxis axis;

        if (location == RVDataChartNumericAxisLocation.BOTTOM) {
            axis = (RVDataChartNumericXAxis)this.getNumericAxisBottom();
        } else {
            axis = (RVDataChartNumericXAxis)this.getNumericAxisLeft();
        }

        if (location == RVDataChartNumericAxisLocation.LEFT) {
            if (this.getNumericAxisLeft() == null) {
                axis = new RVDataChartNumericXAxis();

                axis.setVisualization(visType);
                axis.setStroke(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_20));
                axis.setMajorStrokeThickness(0);
                axis.setIsLogarithmic(this.getSettings().getLeftAxisLogarithmic());

                // A user minimum always wins. Otherwise, non-bubble and non-scatter charts use the
                // all-series minimum when it is at most 0, and bubble and scatter charts use the
                // x-axis minimum when it is at most 0. A positive tracked minimum leaves the axis
                // minimum unset. For example, a line chart with no user minimum and a series
                // minimum of -12 gets -12.
                if (NullUtil.nullableNotEquals(this.getSettings().getLeftAxisMinValue(), null)) {
                    axis.setMinimumValue(NativeDataLayerUtility.toDouble(this.getSettings().getLeftAxisMinValue()));
                } else if (!(visType == VisualizationType.BUBBLE_CHART || visType == VisualizationType.SCATTER_CHART) && this.getMinValueOfAllSeries() <= 0) {
                    axis.setMinimumValue(this.getMinValueOfAllSeries());
                } else if ((visType == VisualizationType.BUBBLE_CHART || visType == VisualizationType.SCATTER_CHART) && this.getMinValueOfXAxis() <= 0) {
                    axis.setMinimumValue(this.getMinValueOfXAxis());
                }

                // The maximum is set only from the user setting; otherwise the axis keeps its own
                // default range.
                if (NullUtil.nullableNotEquals(this.getSettings().getLeftAxisMaxValue(), null)) {
                    axis.setMaximumValue(NativeDataLayerUtility.toDouble(this.getSettings().getLeftAxisMaxValue()));
                }

                axis.setLabelSettings(this.getXAxisLabelSettings());
                this.setNumericAxisLeft(axis);
            }
        } else if (location == RVDataChartNumericAxisLocation.BOTTOM) {
            // TODO: handle case when user-determined max is less than data provided min. or when user-determined min is greater than data provided max.
            if (this.getNumericAxisBottom() == null) {
                axis = new RVDataChartNumericXAxis();

                axis.setVisualization(visType);
                axis.setStroke(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_20));
                axis.setMajorStrokeThickness(0);
                axis.setIsLogarithmic(this.getSettings().getRightAxisLogarithmic());

                // The bottom axis has no bubble or scatter branch. With no user minimum it falls
                // back to the all-series minimum whenever that is at most 0.
                if (NullUtil.nullableNotEquals(this.getSettings().getRightAxisMinValue(), null)) {
                    axis.setMinimumValue(NativeDataLayerUtility.toDouble(this.getSettings().getRightAxisMinValue()));
                } else if (this.getMinValueOfAllSeries() <= 0) {
                    axis.setMinimumValue(this.getMinValueOfAllSeries());
                }

                if (NullUtil.nullableNotEquals(this.getSettings().getRightAxisMaxValue(), null)) {
                    axis.setMaximumValue(NativeDataLayerUtility.toDouble(this.getSettings().getRightAxisMaxValue()));
                }

                axis.setLabelSettings(this.getXAxisLabelSettings());
                this.setNumericAxisBottom(axis);
            }
        }

        // The formatting spec is set again even when the axis is reused, so on a shared axis the
        // most recent caller's formatting wins.
        axis.setFormattingSpec(formattingSpec);
        return axis;
    }

    /**
     * Create a number Y-axis for the chart.
     * @param formattingSpec A FormattingSpec for the axis, or null if no formatting is applied.
     * @param location The location of this axis relative to the chart.
     * @return An axis to use when a number y-axis is needed.
     */

    protected RVDataChartNumericYAxis createNumericYAxis(FormattingSpec formattingSpec, RVDataChartNumericAxisLocation location) {

        // For composite charts the spline and scatter rules below are checked against the combo
        // type, unlike createNumericXAxis, which uses the widget type directly.
        VisualizationType visType = widgetWrapper.widgetType;
        if (visType == VisualizationType.COMPOSITE_CHART) {
            visType = VisualizationHelper.convertTolVisualizationType(getComboColumnType());
        }

        RVDataChartNumericYAxis axis;

        if (location == RVDataChartNumericAxisLocation.LEFT) {
            axis = (RVDataChartNumericYAxis)this.getNumericAxisLeft();
        } else {
            axis = (RVDataChartNumericYAxis)this.getNumericAxisRight();
        }

        if (location == RVDataChartNumericAxisLocation.LEFT) {
            if (this.getNumericAxisLeft() == null) {
                axis = new RVDataChartNumericYAxis();

                axis.setVisualization(visType);
                axis.setStroke(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_20));
                axis.setMajorStrokeThickness(0);
                axis.setIsLogarithmic(this.getSettings().getLeftAxisLogarithmic());

                // The left y minimum is the user value if set. Otherwise it is the all-series
                // minimum when that is at most 0 and the type is not spline, spline area, bubble
                // or scatter. Otherwise, for bubble or scatter, it is the y-axis minimum when that
                // is at most 0. For example, a spline chart with a series minimum of -3 and no
                // user value gets no minimum, so the axis sizes itself.
                if (NullUtil.nullableNotEquals(this.getSettings().getLeftAxisMinValue(), null)) {
                    axis.setMinimumValue(NativeDataLayerUtility.toDouble(this.getSettings().getLeftAxisMinValue()));
                } else if (this.getMinValueOfAllSeries() <= 0 && visType != VisualizationType.SPLINE_CHART && visType != VisualizationType.SPLINE_AREA_CHART && !(visType == VisualizationType.BUBBLE_CHART || visType == VisualizationType.SCATTER_CHART)) {
                    axis.setMinimumValue(this.getMinValueOfAllSeries());
                } else if ((visType == VisualizationType.BUBBLE_CHART || visType == VisualizationType.SCATTER_CHART) && this.getMinValueOfYAxis() <= 0) {
                    axis.setMinimumValue(this.getMinValueOfYAxis());
                }

                if (NullUtil.nullableNotEquals(this.getSettings().getLeftAxisMaxValue(), null)) {
                    axis.setMaximumValue(NativeDataLayerUtility.toDouble(this.getSettings().getLeftAxisMaxValue()));
                }

                axis.setLabelSettings(this.getYAxisLabelSettingsLeft());
                this.setNumericAxisLeft(axis);
            }
        } else if (location == RVDataChartNumericAxisLocation.RIGHT) {
            // TODO: handle case when user-determined max is less than data provided min. or when user-determined min is greater than data provided max.
            if (this.getNumericAxisRight() == null) {
                axis = new RVDataChartNumericYAxis();

               axis.setVisualization(visType);
                axis.setStroke(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_20));
                axis.setMajorStrokeThickness(0);
                axis.setIsLogarithmic(this.getSettings().getRightAxisLogarithmic());

                // The right y axis reads the right-axis settings and skips the series minimum only
                // for spline types. Bubble and scatter charts get no special case here.
                if (NullUtil.nullableNotEquals(this.getSettings().getRightAxisMinValue(), null)) {
                    axis.setMinimumValue(NativeDataLayerUtility.toDouble(this.getSettings().getRightAxisMinValue()));
                } else if (this.getMinValueOfAllSeries() <= 0 && visType != VisualizationType.SPLINE_CHART && visType != VisualizationType.SPLINE_AREA_CHART) {
                    axis.setMinimumValue(this.getMinValueOfAllSeries());
                }

                if (NullUtil.nullableNotEquals(this.getSettings().getRightAxisMaxValue(), null)) {
                    axis.setMaximumValue(NativeDataLayerUtility.toDouble(this.getSettings().getRightAxisMaxValue()));
                }

                axis.setLabelSettings(this.getYAxisLabelSettingsRight());
                this.setNumericAxisRight(axis);
            }
        }

        // As with the x axis, a reused axis takes the formatting spec from the latest caller.
        axis.setFormattingSpec(formattingSpec);
        return axis;
    }

    // Helper method to create ordinal date axis.
    protected RVDataChartOrdinalTimeXAxis createOrdinalTimeXAxis(ArrayList itemsSource, String dateTimeMemberPath) {
        // The axis can be shared between series, so first check whether an axis has already been created.
        RVDataChartOrdinalTimeXAxis Axis = (RVDataChartOrdinalTimeXAxis)this.getCategoryAxis();

        // Same reuse rule as the category axes. The compact-labels setting becomes the axis
        // labeling mode, and the date member path replaces a category label path.
        if (!this.getUseSharedXAxis() || Axis == null) {
            Axis = new RVDataChartOrdinalTimeXAxis();
            Axis.setStroke(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_20));
            Axis.setTickStroke(this.getTheme().getWidgetBackgroundColor());
            Axis.setLabelSettings(this.getXAxisLabelSettings());
            Axis.setMajorStrokeThickness(0);
            Axis.setDateTimeMemberPath(dateTimeMemberPath);
            Axis.setItemsSource(itemsSource);
            Axis.setLabelingMode(this.getSettings().getUseCompactLabels());
            this.setCategoryAxis(Axis);
        }

        return Axis;
    }

    // Helper method to create point series.
    protected RVDataChartPointSeries createPointSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement XAxis, RVDataChartNumericYAxis YAxis, String ValueMemberPath, String title, int color, boolean isTransitionInEnabled) {
        // Point series draw only marker rings. The brush and marker fill use the color after
        // applyAlphaToColor with 0, the outline keeps the full color, and markers are circles.
        // Unlike most factories it changes neither the data item count nor the trendline.
        RVDataChartPointSeries pointSeries = new RVDataChartPointSeries();
        pointSeries.setTitle(title);
        pointSeries.setIsTransitionInEnabled(isTransitionInEnabled);

        int transparentColor = ColorUtility.applyAlphaToColor(0, color);
        pointSeries.setBrush(transparentColor);
        pointSeries.setMarkerBrush(transparentColor);

        pointSeries.setMarkerOutline(color);

        pointSeries.setMarkerType(RVDataChartMarkerShape.CIRCLE);
        pointSeries.setValueMemberPath(ValueMemberPath);
        pointSeries.setItemsSource(itemsSource);
        pointSeries.setXAxis(XAxis);
        pointSeries.setYAxis(YAxis);

        return pointSeries;
    }

    /**
     * Create range area series.
     * @param itemsSource Data items.
     * @param xAxis X-axis.
     * @param yAxis Y-axis.
     * @param lowValueMemberPath Low value member path.
     * @param highValueMemberPath High value member path.
     * @param title Series title.
     * @param brush Interior color.
     * @param isTransitionInEnabled "true" if series should animate when loading/re-loading, "false" otherwise.
     * @return A range area series.
     */

    // Helper method to create range area series.
    protected RVDataChartRangeAreaSeries createRangeAreaSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement XAxis, RVDataChartNumericYAxis YAxis, String lowValueMemberPath, String highValueMemberPath, String title, int color, boolean isTransitionInEnabled) {
        // The band is filled between the low and high member paths in one color. This factory sets
        // no trendline and leaves the data item count unchanged.
        RVDataChartRangeAreaSeries rangeSeries = new RVDataChartRangeAreaSeries();

        rangeSeries.setTitle(title);
        rangeSeries.setIsTransitionInEnabled(isTransitionInEnabled);
        rangeSeries.setBrush(color);
        rangeSeries.setMarkerBrush(color);
        rangeSeries.setLowValueMemberPath(lowValueMemberPath);
        rangeSeries.setHighValueMemberPath(highValueMemberPath);
        rangeSeries.setItemsSource(itemsSource);
        rangeSeries.setXAxis(XAxis);
        rangeSeries.setYAxis(YAxis);

        return rangeSeries;
    }

    // Helper method to create spline series.
    protected RVDataChartSplineSeries createSplineSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement XAxis, RVDataChartNumericYAxis YAxis, String ValueMemberPath, String title, int color, int outline, boolean isTransitionInEnabled) {
        // Follows the line series pattern, with separate fill and outline colors, and raises the
        // data item count.
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));

        RVDataChartSplineSeries splineSeries = new RVDataChartSplineSeries();
        splineSeries.setTitle(title);
        splineSeries.setIsTransitionInEnabled(isTransitionInEnabled);
        splineSeries.setBrush(color);
        splineSeries.setMarkerOutline(outline);
        splineSeries.setMarkerBrush(color);
        splineSeries.setTrendline(this.getSettings().getTrendlineType());
        splineSeries.setValueMemberPath(ValueMemberPath);
        splineSeries.setItemsSource(itemsSource);
        splineSeries.setXAxis(XAxis);
        splineSeries.setYAxis(YAxis);

        return splineSeries;
    }

    // Helper method to create spline area series.
    protected RVDataChartSplineAreaSeries createSplineAreaSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement XAxis, RVDataChartNumericYAxis YAxis, String ValueMemberPath, String title, int color, int outline, boolean isTransitionInEnabled) {
        // Follows the area series pattern, with separate fill and outline colors, and raises the
        // data item count.
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));

        RVDataChartSplineAreaSeries splineAreaSeries = new RVDataChartSplineAreaSeries();
        splineAreaSeries.setTitle(title);
        splineAreaSeries.setIsTransitionInEnabled(isTransitionInEnabled);
        splineAreaSeries.setBrush(color);

        splineAreaSeries.setMarkerOutline(outline);

        splineAreaSeries.setMarkerBrush(color);
        splineAreaSeries.setTrendline(this.getSettings().getTrendlineType());
        splineAreaSeries.setValueMemberPath(ValueMemberPath);
        splineAreaSeries.setItemsSource(itemsSource);
        splineAreaSeries.setXAxis(XAxis);
        splineAreaSeries.setYAxis(YAxis);

        return splineAreaSeries;
    }

    // Helper method to create stacked fragment series.
    protected RVDataChartStackedFragmentSeries createStackedFragmentSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement XAxis, RVDataChartNumericYAxis YAxis, String ValueMemberPath, String title, int color, boolean isTransitionInEnabled) {
        // Sets only the title, one color for fill, outline and marker, the value path, and the
        // items.
        RVDataChartStackedFragmentSeries stackedFragmentSeries = new RVDataChartStackedFragmentSeries();

        stackedFragmentSeries.setTitle(title);
        stackedFragmentSeries.setBrush(color);
        stackedFragmentSeries.setMarkerOutline(color);
        stackedFragmentSeries.setMarkerBrush(color);
        stackedFragmentSeries.setValueMemberPath(ValueMemberPath);
        stackedFragmentSeries.setItemsSource(itemsSource);

        return stackedFragmentSeries;
    }

    // Helper method to create stepArea series.
    protected RVDataChartStepAreaSeries createStepAreaSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement XAxis, RVDataChartNumericYAxis YAxis, String ValueMemberPath, String title, int color, boolean isTransitionInEnabled) {
        // Step area and step line series use one color for fill, outline and marker, raise the
        // data item count, and take the settings trendline.
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));

        RVDataChartStepAreaSeries stepAreaSeries = new RVDataChartStepAreaSeries();
        stepAreaSeries.setTitle(title);
        stepAreaSeries.setIsTransitionInEnabled(isTransitionInEnabled);
        stepAreaSeries.setBrush(color);
        stepAreaSeries.setMarkerOutline(color);

        stepAreaSeries.setMarkerBrush(color);
        stepAreaSeries.setTrendline(this.getSettings().getTrendlineType());
        stepAreaSeries.setValueMemberPath(ValueMemberPath);
        stepAreaSeries.setItemsSource(itemsSource);
        stepAreaSeries.setXAxis(XAxis);
        stepAreaSeries.setYAxis(YAxis);

        return stepAreaSeries;
    }

    // Helper method to create stepLine series.
    protected RVDataChartStepLineSeries createStepLineSeries(ArrayList itemsSource, IRVDataVisualizationNativeElement XAxis, RVDataChartNumericYAxis YAxis, String ValueMemberPath, String title, int color, boolean isTransitionInEnabled) {
        setDataItemsCount(Math.max(getDataItemsCount(), itemsSource.size()));

        RVDataChartStepLineSeries stepLineSeries = new RVDataChartStepLineSeries();
        stepLineSeries.setTitle(title);
        stepLineSeries.setIsTransitionInEnabled(isTransitionInEnabled);
        stepLineSeries.setBrush(color);
        stepLineSeries.setMarkerOutline(color);
        stepLineSeries.setMarkerBrush(color);
        stepLineSeries.setTrendline(this.getSettings().getTrendlineType());
        stepLineSeries.setValueMemberPath(ValueMemberPath);
        stepLineSeries.setItemsSource(itemsSource);
        stepLineSeries.setXAxis(XAxis);
        stepLineSeries.setYAxis(YAxis);

        return stepLineSeries;
    }

    /**
     * Extract tooltip info array from tooltip source object.
     * @param source Tooltip data. (Can be cast to specific type or can be an Array, depending on visualization.)
     * @return An array of CPPopupListItems that represent the tooltip source.
     */

    protected ArrayList extractCategoryToolTipInfo(Object source) {
        // Returns null unless the source is a non-empty list of TooltipItems. Spacer items become
        // spacer rows, so the popup keeps the same shape as the source list.
        if (source instanceof ArrayList) {
            ArrayList arr = (ArrayList)source;

            if (arr.size() > 0) {
                ArrayList tooltipItems = new ArrayList();
                for (int i = 0; i < arr.size(); i++) {
                    TooltipItem item = (TooltipItem)(arr.get(i));
                    if (item.isSpacer) {
                        tooltipItems.add(new CPPopupListItemSpacer());
                    } else {
                        String seriesKey = item.seriesKey;

                        // Looks the column up by series key first. If that gives -1, it tries the
                        // item title, which then also becomes the key. For example, if key "S1" is
                        // missing but title "Revenue" is column 3, the label is column 3's label
                        // and the key is "Revenue".
                        int colIndex = DataTableResultHelper.resolveColumnIndexForFieldName(widgetWrapper.getData(), item.seriesKey);

                        if (colIndex == -1) {
                            // Try using the item title.
                            colIndex = DataTableResultHelper.resolveColumnIndexForFieldName(widgetWrapper.getData(), item.title);

                            // Use the item title as the series key.
                            seriesKey = item.title;
                        }

                        // The label falls back to the key when no column matched or when the
                        // matched column's label is null.
                        String label = seriesKey;

                        if (colIndex >= 0) {
                            label = widgetWrapper.getData().getTable().getColumn(colIndex).getLabel();
                        }

                        if (label == null) {
                            label = seriesKey;
                        }

                        // Always force numeric grouping.
                        TableColumn col = colIndex >= 0 ? widgetWrapper.getData().getTable().getColumn(colIndex) : null;
                        NumberFormattingSpec formatting;
                        // Uses a default number spec when there is no column or the column has no
                        // formatting. Either way, the grouping separator is switched on before the
                        // value is formatted.
                        if (col == null || col.getFormatting() == null) {
                            formatting = (NumberFormattingSpec)DashboardModelUtils.getDefaultFormattingSpec(DashboardDataType.NUMBER);
                        } else {
                            formatting = (NumberFormattingSpec)(col.getFormatting());
                        }
                        formatting.setShowGroupingSeparator(true);

                        String formattedValue = getFormattedNumberValue(item.value, formatting);

                        int color = item.color;
                        // With a category action, each row carries a DashboardLinkData of row
                        // index and key. Tapping the row links the dashboard with that index and
                        // title, and the block returns true.
                        if (this.categoryAction != null) {
                            DashboardLinkData data = new DashboardLinkData(item.index, seriesKey);

                            tooltipItems.add(new TooltipPopupItem(label, formattedValue, color, data, new CancellableObjectBlock() {
                                public boolean invoke(Object obj) {
                                    DashboardLinkData data = (DashboardLinkData)obj;
                                    linkDashboard(categoryAction, widgetWrapper.widget.getActionsModel().getTrigger(), widgetWrapper.getData(), widgetWrapper.widget.getVisualizationDataSpec(), data.index, data.title);
                                    return true;
                                }
                            }, ChartsUtility.getIconShape(item.seriesType)
                            ));
                        } else {
                            // Without a category action, rows have no data and no tap block; only
                            // the label, value, color and series icon are shown.
                            tooltipItems.add(new TooltipPopupItem(label, formattedValue, color, null, null, ChartsUtility.getIconShape(item.seriesType)));
                        }
                    }
                }
                return tooltipItems;
            }
        }
        return null;
    }

    protected ArrayList extractToolTipInfo(Object source) {
        // Series rows come first, followed by an optional bold total row.
        ArrayList tooltipItems = extractCategoryToolTipInfo(source);
        addTotalToTooltips(source, tooltipItems);
        return tooltipItems;
    }

    /**
     * Get the formatted number value (in string form) for a provided number and a formatting spec.
     * @param value The value formatted for display.
     * @param formatting Formatting spec for converting the number value into a formatted form.
     * @return A formatted number value.
     */

    public static String getFormattedNumberValue(double value, NumberFormattingSpec formatting) {
        // Negative numbers default to parentheses, and only MINUS_SIGN switches to a leading
        // minus. Positive numbers never get a sign.
        FormatSettingsNegativeNumberMode negMode = FormatSettingsNegativeNumberMode.PARENS;
        if (formatting.getNegativeFormat() == DashboardNegativeFormatType.MINUS_SIGN) {
            negMode = FormatSettingsNegativeNumberMode.MINUS;
        }

        String formattedValue;

        boolean mk = formatting.getApplyMkFormat();

        FormatSettingsNumberType formatType = FormatSettingsNumberType.NUMBER;
        // Any format type other than NUMBER, PERCENT or CURRENCY is formatted as a plain number.
        switch (formatting.getFormatType()) {
            case NUMBER:
                {
                    formatType = FormatSettingsNumberType.NUMBER;
                    break;
                }
            case PERCENT:
                {
                    formatType = FormatSettingsNumberType.PERCENT;
                    break;
                }
            case CURRENCY:
                {
                    formatType = FormatSettingsNumberType.CURRENCY;
                    break;
                }
            default:
                {
                    formatType = FormatSettingsNumberType.NUMBER;
                    break;
                }

        }

        // ChartsUtility does the actual formatting, using the spec's mk flag, decimal digits,
        // grouping, currency symbol and locale.
        formattedValue = ChartsUtility.labelForValue(value, mk, negMode, FormatSettingsPositiveNumberMode.NO_SIGN, formatType, formatting.getDecimalDigits(), formatting.getShowGroupingSeparator(), formatting.getCurrencySymbol(), formatting.getLocale());

        return formattedValue;
    }

    /**
     * Determine the interval between values on the numeric y-axis.
     * @param maxValue The maximum value.
     * @param availableSpace The available height for the y axis content.
     * @return The value to increase by between each value on the y axis.
     */

    public int getNumericYAxisInterval(double maxValue, double availableSpace) {
        // Measures a capital "I" in the theme's regular font at the secondary size to get the
        // height of one label.
        CPSize tempSize = NativeUtility.utility().measureTextIgnoreBaseline("I", NativeUIUtility.utility().resolveNativeDrawingFont(ThemeManager.theme().getRegularFontName()), ThemeManager.theme().getFontSizeSecondary());
        double labelHeight = tempSize.height;

        // Allows one label per four label heights, with at least 1, then rounds an odd count up to
        // the next even number. For example, 400 of space with 10-high labels gives 10; a result
        // of 9 would become 10; 30 of space gives 0, which is clamped to 1 and then made 2.
        int minNumLabels = Math.max(1, (int)(availableSpace / labelHeight / 4.0));

        if (minNumLabels % 2 == 1) {
            minNumLabels++;
        }

        // maxValue is truncated to an int before integer division. So 1000.9 with 10 labels passes
        // 100 to niceNumber, and any maxValue smaller than the label count passes 0.
        return (int)CPMathUtility.niceNumber((int)maxValue / minNumLabels, true);
    }

    /**
     * Get label column index.
     * @return Label column index.
     */

    protected int getLabelColumnIndex() {
        return DataTableResultHelper.resolveLabelColumnIndex(this.widgetWrapper.getData(), this.getSettings().getLabelField());
    }

    // Helper method to get count of series plotted.
    private int getPlottedSeriesCount() {
        // Counts the series the chart does not report as annotation layers.
        int totalCount = getDataChart().getSeriesCount();
        int count = 0;
        for (int i = 0; i < totalCount; i++) {
            Object series = getDataChart().getSeries(i);
            if (!getDataChart().isSeriesAnnotationLayer(series)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Get row index from tooltip source object.
     * @param source Tooltip source object.
     * @return Row index. (-1 if no row index.)
     */

    protected int getRowIndex(Object source) {
        // Uses the row index of the first item, and -1 for anything that is not a non-empty list.
        if (source instanceof ArrayList) {
            ArrayList arr = (ArrayList)source;

            if (arr.size() > 0) {
                return ((TooltipItem)(arr.get(0))).index;
            }
        }
        return -1;
    }

    // Helper method to get the appropriate RVDataChartSeries for a given object.
    protected RVDataChartSeries getSeriesFromNativeObject(Object obj) {
        // Wraps the native object in the wrapper class that matches the chart type; composite
        // charts ask the chart for each series' own type. Stacked types use the 100 percent
        // wrapper when isStackMode100Enabled says so. Unmapped types return null, which makes
        // resolveSeriesIndex return null for the whole query.
        RVDataChartSeries series;
        VisualizationType vizType = widgetWrapper.widgetType;

        if (vizType == VisualizationType.COMPOSITE_CHART) {
            vizType = getDataChart().getSeriesVisualizationType(obj);
        }

        switch (vizType) {
            case AREA_CHART:
                series = new RVDataChartAreaSeries(obj);
                break;
            case BAR_CHART:
                series = new RVDataChartBarSeries(obj);
                break;
            case BUBBLE_CHART:
            case SCATTER_CHART:
                series = new RVDataChartBubbleSeries(obj);
                break;
            case COLUMN_CHART:
                series = new RVDataChartColumnSeries(obj);
                break;
            case LINE_CHART:
            case TIME_SERIES_CHART:
                series = new RVDataChartLineSeries(obj);
                break;
            case STACKED_AREA_CHART:
                if (isStackMode100Enabled(getSettings().getIsPercentageDistributed(), vizType)) {
                    series = new RVDataChartStacked100AreaSeries(obj);
                } else {
                    series = new RVDataChartStackedAreaSeries(obj);
                }
                break;
            case STACKED_BAR_CHART:
                if (isStackMode100Enabled(getSettings().getIsPercentageDistributed(), vizType)) {
                    series = new RVDataChartStacked100BarSeries(obj);
                } else {
                    series = new RVDataChartStackedBarSeries(obj);
                }
                break;
            case STACKED_COLUMN_CHART:
                if (isStackMode100Enabled(getSettings().getIsPercentageDistributed(), vizType)) {
                    series = new RVDataChartStacked100ColumnSeries(obj);
                } else {
                    series = new RVDataChartStackedColumnSeries(obj);
                }
                break;
            case SPLINE_CHART:
                series = new RVDataChartSplineSeries(obj);
                break;
            case SPLINE_AREA_CHART:
                series = new RVDataChartSplineAreaSeries(obj);
                break;
            case STEP_AREA_CHART:
                series = new RVDataChartStepAreaSeries(obj);
                break;
            case STEP_LINE_CHART:
                series = new RVDataChartStepLineSeries(obj);
                break;
            case CANDLESTICK_CHART:
            case OHLC_CHART:
                series = new RVDataChartFinancialPriceSeries(obj);
                break;
            default:
                series = null;
        }

        return series;
    }

    /**
     * Get a list of category tooltip items.
     * @param x Mouse x position.
     * @param y Mouse y position.
     * @param seriesType Series type.
     * @return A list of category tooltip items.
     */

    protected ArrayList getCategoryTooltipItems(int x, int y, CombinedDataItemType seriesType) {
        VisualizationType VisualizationType = this.widgetWrapper.widgetType;
        ArrayList data = new ArrayList();

        // Query each of the series for a tooltip point at the provided x value.

        ArrayList dataArray = this.resolveSeriesIndex(new CPPoint(x, y));
        // A null or empty result, including the null caused by an unmapped series, gives an empty
        // list.
        if (dataArray == null || dataArray.size() == 0)
            return data;

        for (int i = 0; i < dataArray.size(); i++) {
            DataVisualizationItemData item = (DataVisualizationItemData)(dataArray.get(i));

            // Skips the null slots that resolveSeriesIndex keeps for series with nothing under the
            // point, and skips NaN values.
            if (NativeDataLayerUtility.isNull(item) || Double.isNaN(item.getValue()))
                continue;

            // Stacked items carry their fragment index as chart index, so the hover is simulated
            // on that fragment of the stacked parent. This requires stackedParent to be set
            // whenever stacked series are present. Other items use the chart series at that index.
            if (item.getSeriesVisualizationType() == VisualizationType.STACKED_AREA_CHART || item.getSeriesVisualizationType() == VisualizationType.STACKED_BAR_CHART || item.getSeriesVisualizationType() == VisualizationType.STACKED_COLUMN_CHART) {
                this.getDataChart().simulateHover(this.getStackedParent().getStackedSeries(item.getChartIndex()), new CPPoint(x,y));
            } else {
                this.getDataChart().simulateHover(this.getDataChart().getSeries(item.getChartIndex()), new CPPoint(x,y));
            }

            TooltipItem tooltipItem = new TooltipItem();

            // Bubble and scatter charts keep the pointer position, because the series value
            // position would be in axis coordinates.
            if (item.getSeriesVisualizationType() == VisualizationType.STACKED_AREA_CHART || item.getSeriesVisualizationType() == VisualizationType.STACKED_BAR_CHART || item.getSeriesVisualizationType() == VisualizationType.STACKED_COLUMN_CHART) {
                tooltipItem.point = this.getDataChart().getSeriesValuePosition(this.getStackedParent().getStackedSeries(item.getChartIndex()), x, y);
            } else if (!(VisualizationType == VisualizationType.BUBBLE_CHART || VisualizationType == VisualizationType.SCATTER_CHART)) {
                tooltipItem.point = this.getDataChart().getSeriesValuePosition(this.getDataChart().getSeries(item.getChartIndex()), x, y);
            } else {
                //else if scatter, we just duplicate x,y position because it will give us data value axis position which is not what we want.
                tooltipItem.point = new CPPoint(x,y);
            }

            // Hit bounds are a 16 by 16 rectangle anchored at the item's position.
            tooltipItem.bounds = new CPRect(tooltipItem.point.x, tooltipItem.point.y, 16, 16);
            tooltipItem.title = item.getTitle();
            tooltipItem.seriesKey = item.getKey();
            tooltipItem.seriesType = item.getDataItemType();
            tooltipItem.color = item.getColor();
            tooltipItem.value = item.getValue();
            tooltipItem.valueLabel = item.getName();
            tooltipItem.valueFormatted = item.getLabel();
            tooltipItem.index = item.getIndex();
            tooltipItem.seriesIndex = item.getChartIndex();
            // Bubble and scatter items also carry their x, y and radius values for the tooltip.
            if (VisualizationType == VisualizationType.BUBBLE_CHART || VisualizationType == VisualizationType.SCATTER_CHART) {
                tooltipItem.x = item.getXValue();
                tooltipItem.y = item.getYValue();
                tooltipItem.radius = item.getRadiusValue();
            }

            data.add(tooltipItem);
        }
        return data;
    }

    protected DashboardChartType getComboColumnType() {
        // Base combo type used by this class's composite-chart checks for highlight layers,
        // crosshairs and the y axis.
        return DashboardChartType.COLUMN;
    }

    /**
     * Get the origin point for the tooltip.
     * @param source Tooltip source object.
     * @param mouseX Mouse x position.
     * @param mouseY Mouse y position.
     * @param positionByMouse If this tooltip was triggered by the click of a mouse (not a touch).
     * @return Tooltip origin point.
     */

    protected CPPoint getOriginPoint(Object source, int mouseX, int mouseY, boolean positionByMouse) {
        // Bar types are pinned horizontally at the viewport center computed with the height
        // offset. A composite chart is pinned vertically with the flag true if either of its two
        // types is column, stacked column, step line or step area, and false otherwise. Every
        // other type uses true. The last argument is true for tooltips not triggered by a mouse.
        if (source instanceof ArrayList) {
            ArrayList arr = (ArrayList)source;
            ArrayList allItems = new ArrayList();

            if (arr.size() > 0) {
                switch (this.widgetWrapper.widgetType) {
                    case BAR_CHART:
                    case STACKED_BAR_CHART:
                        {
                            // center vertically.
                            return this.getHorizontallyPinnedTooltipPoint(arr, this.getDataChart().getViewportCenter(this.getHeightOffset()), true, !positionByMouse);
                        }
                    case COMPOSITE_CHART:
                        {
                            // check each series, and differ the search by type.
                            switch (this.getSettings().getCompositeChartType1()) {
                                case COLUMN:
                                case STACKED_COLUMN:
                                case STEP_LINE:
                                case STEP_AREA:
                                    return this.getVerticallyPinnedTooltipPoint(arr, true, !positionByMouse);
                            }
                            switch (this.getSettings().getCompositeChartType2()) {
                                case COLUMN:
                                case STACKED_COLUMN:
                                case STEP_LINE:
                                case STEP_AREA:
                                    return this.getVerticallyPinnedTooltipPoint(arr, true, !positionByMouse);
                            }
                            return this.getVerticallyPinnedTooltipPoint(arr, false, !positionByMouse);

                        }
                    case CANDLESTICK_CHART:
                    case OHLC_CHART:
                    case STACKED_COLUMN_CHART:
                    case COLUMN_CHART:
                    case STEP_AREA_CHART:
                    case STEP_LINE_CHART:
                        return this.getVerticallyPinnedTooltipPoint(arr, true, !positionByMouse);
                    default:
                        return this.getVerticallyPinnedTooltipPoint(arr, true, !positionByMouse);
                }
            }
        }
        // A source that is not a non-empty list places the tooltip at the pointer position.
        return new CPPoint(mouseX, mouseY);
    }

    protected CombinedDataItemType getTooltipSeriesType(VisualizationType vizType) {
        CombinedDataItemType seriesType;

        // Bar charts map to COLUMN just like column charts. Unlisted types, such as the stacked,
        // area and step area charts, also fall back to COLUMN.
        switch (vizType) {
            case BAR_CHART:
                seriesType = CombinedDataItemType.COLUMN;
                break;
            case COLUMN_CHART:
                seriesType = CombinedDataItemType.COLUMN;
                break;
            case LINE_CHART:
            case TIME_SERIES_CHART:
                seriesType = CombinedDataItemType.LINE;
                break;
            case OHLC_CHART:
                seriesType = CombinedDataItemType.OHLC;
                break;
            case CANDLESTICK_CHART:
                seriesType = CombinedDataItemType.CANDLESTICK;
                break;
            case STEP_LINE_CHART:
                seriesType = CombinedDataItemType.STEP_LINE;
                break;
            case SPLINE_CHART:
                seriesType = CombinedDataItemType.SPLINE;
                break;
            case SCATTER_CHART:
                seriesType = CombinedDataItemType.SCATTER;
                break;
            case BUBBLE_CHART:
                seriesType = CombinedDataItemType.BUBBLE;
                break;
            default:
                seriesType = CombinedDataItemType.COLUMN;
        }

        return seriesType;
    }

    /**
     * Get title for tooltip target object.
     * @param source Tooltip source object.
     * @return Title of tooltip source object.
     */
    @Override
    protected String getTooltipTitle(Object source) {
        if (source instanceof ArrayList) {
            ArrayList arr = (ArrayList)source;
            if (arr.size() > 0) {
                TooltipItem item = (TooltipItem)(arr.get(0));

                // A spacer as the first item gives an empty title.
                if (item.isSpacer) {
                    return "";
                }

                // Get column label from row.
                this.setLabelColIndex((DataTableResultHelper.resolveLabelColumnIndex(this.widgetWrapper.getData(), this.getSettings().getLabelField())));
                // Stores the resolved label column in labelColIndex, which reloadData later passes
                // to processData, then returns the formatted label cell for the item's row.
                return DataTableResultHelper.getCellFormattedValue(this.widgetWrapper.getData(), item.index, this.getLabelColIndex());
            }
        }

        return "";
    }

    @Override
    protected CPPoint getVisualizationCenter() {
        // Uses the same offset-adjusted viewport center as the pinning of bar tooltips.
        return this.getDataChart().getViewportCenter(this.getHeightOffset());
    }

    /**
     * Reset chart adornments (and their highlighting).
     * @param force If true, ignore temporary flags and immediately reset the adornments.
     */

    public void clearAdornments(boolean force) {
        super.clearAdornments(force);
    }

    /**
     * Return if crosshairs are enabled for this visualization.
     * return True if the crosshairs are enabled, false otherwise.
     */

    public boolean isCrosshairsEnabled() {
        // Returns false when there is no widget wrapper; otherwise the widget delegate decides.
        if(widgetWrapper == null)
            return false;
            
        return widgetWrapper.widgetDelegate.crosshairsEnabled();
    }

    protected boolean isStackMode100Enabled(Boolean perc100DistVal, VisualizationType vzType) {
        // Only stacked area, column and bar charts can be 100 percent. When the setting is null,
        // only stacked area defaults to true. For example, a stacked column chart gives false with
        // null and true with true, while a line chart gives false even with true.
        if (vzType == VisualizationType.STACKED_AREA_CHART || vzType == VisualizationType.STACKED_COLUMN_CHART || vzType == VisualizationType.STACKED_BAR_CHART) {
            if (NativeDataLayerUtility.isNullBool(perc100DistVal)) {
                //default isPercentageDistributed to TRUE for stacked area charts when it's not set
                return (vzType == VisualizationType.STACKED_AREA_CHART);
            } else {
                return NativeDataLayerUtility.toBoolean(perc100DistVal);
            }
        }
        return false;
    }

    protected void processData(IDataTableResult data, int labelColIndex, boolean shouldSortData) {

        VisualizationType vizType = widgetWrapper.widgetType;
        // Nearest-item highlighting is turned off first and then on only for the four bar and
        // column types, so every call sets it afresh.
        getDataChart().useNearestItemsHighlightingBehavior(false);

        // Category charts:
        if (vizType == VisualizationType.BAR_CHART || vizType == VisualizationType.COLUMN_CHART || vizType == VisualizationType.STACKED_BAR_CHART || vizType == VisualizationType.STACKED_COLUMN_CHART) {
            getDataChart().useNearestItemsHighlightingBehavior(true);
        }

        Widget widget = widgetWrapper.widget;

        // Labels and additional data (null in this class) are resolved once and shared by every
        // series.
        Object[] labels = DataTableResultHelper.resolveLabels(widget, data, labelColIndex, false);
        Object[] titles = resolveAdditionalData(data);

        // Reset the value column indices.
        setValueColIndex(new int[] {});

        // Scans only the columns before the grand totals, up to getMaxNumberOfSeries. For example,
        // 6 columns with 1 grand totals column and a cap of 3 scans columns 0 to 2. The cap counts
        // columns of any type, including the label column, not plotted series.
        int colLen = Math.min(data.getTable().getColumnCount() - DataTableResultHelper.getGrandTotalsColumnCount(data), getMaxNumberOfSeries());

        FormattingSpec formatting = null;
        int seriesCounter = 0;

        // Look for Number columns and add them as series:
        ArrayList forecastSeries = new ArrayList();
        for (int i = 0; i < colLen; i++) {
            TableColumn col = data.getTable().getColumn(i);
            DataColumn dCol = data.getTable().getDataColumn(i);
            DashboardDataType colType = dCol.type;
            int valueIndex = i;

            // Any number column other than the label column is recorded as a value column, even if
            // its values later turn out empty.
            if (colType == DashboardDataType.NUMBER && i != labelColIndex) {
                setValueColIndex(ArrayUtility.addToArray(valueIndex, getValueColIndex()));

                // The formatting is taken from the first value column and shared by all series and
                // by the callout layer.
                if (formatting == null) {
                    if (col.getFormatting() == null) {
                        formatting = DashboardModelUtils.getDefaultFormattingSpec(colType);
                    } else {
                        formatting = col.getFormatting();
                    }
                }

                double[] values = DataTableResultHelper.resolveValues(widget, data, valueIndex, false);
                // A column whose resolved values are empty stays in the value index list but plots
                // nothing and does not advance the series counter.
                if (values.length > 0) {
                    // Newlines in the column label become "/" in the key, so "North\nSales"
                    // becomes "North/Sales".
                    String key = NativeStringUtility.replace(dCol.label, "\n", "/");
                    // A forecast gets the index of the last regular series plotted before it, or 0
                    // if there is none.
                    if (DataTableResultHelper.isForecastColumn(col)) {
                        // Store forecast columns until regular series have been plotted, adding them last
                        // so that they appear on top.
                        VisualizationHelper.processForecastColumn(data, forecastSeries, col, labels, values, key, Math.max(0, seriesCounter - 1));
                    } else if (col.hasFeature("FeatureOutliers")) {
                        // Do not count the outliers features as part of the series count.
                        processOutliersColumn(values, titles, labels, DataTableResultHelper.getNameForColumnAtIndex(data, valueIndex), key, formatting, seriesCounter, shouldSortData);
                    } else {
                        // Only the first regular series' column goes through
                        // applyFormattingForColumn. seriesCounter counts regular series only, and
                        // it sets both the brush index and the callout decision.
                        processColumn(data.getTable(), values, titles, labels, formatting, DataTableResultHelper.getNameForColumnAtIndex(data, valueIndex), key, seriesCounter, shouldSortData);
                        if (seriesCounter == 0) {
                            applyFormattingForColumn(data.getTable().getColumns().get(valueIndex));
                        }
                        seriesCounter++;
                    }
                }
            }
        }

        // Column and Bar charts always display callouts; other chart types only if there are 2 or fewer series.
        boolean shouldDrawCallouts = false;
        // Bar and column charts always get callouts; other types get them only with at most 2
        // regular series, so 3 line series get none.
        if (vizType == VisualizationType.BAR_CHART || vizType == VisualizationType.COLUMN_CHART) {
            shouldDrawCallouts = true;
        }

        if (shouldDrawCallouts || (!shouldDrawCallouts && seriesCounter <= 2)) {
            CPTheme theme = ThemeManager.theme();

            // The callout layer is added after the regular series and before any forecast series,
            // and it uses the shared formatting.
            RVDataChartCalloutLayer calloutLayer = new RVDataChartCalloutLayer();
            calloutLayer.setTextColor(theme.getForegroundColor().getColor());
            calloutLayer.setFont(theme.getMediumFont(), ThemeManager.theme().getFontSizeSecondary());
            calloutLayer.setFormattingSpec(formatting);
            calloutLayer.setVisualizationForLabelPosition(vizType);
            getDataChart().addSeries(calloutLayer);
            this.setCalloutLayer(calloutLayer);
        }

        if (forecastSeries.size() > 0) {
            // Forecast series are plotted last, on top of everything already added.
            processForecastData(data.getTable(), forecastSeries, titles, shouldSortData);
        }
    }

    /**
     * Create series and call add to basic collections.
     */

    protected void processColumn(IDataTable table, double[] values, Object[] titles, Object[] labels, FormattingSpec formatting, String title, String key, int index, boolean shouldSort) {
        // The brush is derived from the series index and the brush offset, and the marker uses the
        // same color.
        int brush = this.resolveBrushForSeriesIndex(index);
        int markerBrush = brush;
        // Passes a transition offset of 0 for ordinary columns.
        this.processColumnWithColor(table, values, titles, labels, formatting, title, key, index, brush, markerBrush, 0, shouldSort);

    }

    protected void processColumnWithColor(IDataTable table, double[] values, Object[] titles, Object[] labels, FormattingSpec formatting, String title, String key, int index, int brush, int markerBrush, double transitionOffset, boolean shouldSort) {
        // Every series in this class goes on the left numeric axis.
        this.addSeries(table, values, titles, labels, formatting, RVDataChartNumericAxisLocation.LEFT, title, key, brush, markerBrush, transitionOffset, shouldSort);
    }

    protected void processForecastData(IDataTable table, ArrayList forecastSeries, Object[] titles, boolean shouldSort) {
        int len = forecastSeries.size();
        for (int i = 0; i < len; i++) {

            ForecastSeriesData sd = (ForecastSeriesData)(forecastSeries.get(i));

            TableColumn yColumn = sd.srcColumn;
            FormattingSpec formatting;

            // Each forecast uses its source column's formatting, or the default spec for that
            // column's type.
            if (yColumn.getFormatting() == null) {
                formatting = DashboardModelUtils.getDefaultFormattingSpec(yColumn.getType());
            } else {
                formatting = yColumn.getFormatting();
            }

            // A single forecast adds no suffix; with several, the suffix is a space plus the
            // source column name, giving titles such as "range Sales".
            String columnName = forecastSeries.size() == 1 ? "" : " " + sd.srcColumn.getName();

            // NOTE: this has to be called first, since it's the forecast line.
            this.processForecastColumn(table, VisualizationHelper.processForecastDataForVisualization(sd.forecast, widgetWrapper.widgetType), titles, sd.labels, formatting, sd.forecastColumn.getName(), sd.forecastColumnTitle, sd.srcSeriesIndex, shouldSort);
            // A range is drawn only when both bounds exist. It comes after the forecast line, uses
            // the key "Range", and takes the source series index.
            if (sd.upper != null && sd.lower != null) {
                this.processRangeColumn(sd.lower, sd.upper, titles, sd.labels, "range" + columnName, "Range", formatting, sd.srcSeriesIndex, shouldSort);

            }
        }
    }

    /**
     * These three hooks have empty bodies in this class, so forecast lines, outliers and ranges
     * draw nothing unless a subclass overrides them.
     */
    protected void processForecastColumn(IDataTable table, double[] values, Object[] labels, Object[] titles, FormattingSpec formatting, String title, String key, int index, boolean shouldSort) {}

    protected void processOutliersColumn(double[] outliers, Object[] titles, Object[] labels, String title, String key, FormattingSpec formatting, int index, boolean shouldSort) {}

    protected void processRangeColumn(double[] lower, double[] upper, Object[] titles, Object[] labels, String title, String key, FormattingSpec formatting, int index, boolean shouldSort) {}

    protected Object[] resolveAdditionalData(IDataTableResult data) {
        // Returns null here, so the titles processData passes along are null by default.
        return null;
    }

    /**
     * Builds one item per label, so the values array must be at least as long as the labels. A
     * null label gives a blank label and name; otherwise both are the series title, and the item
     * title is the category label. Values 3, -2 and NaN with the tracker at 0 lower it to -2.
     */
    protected ArrayList processCategoryDataColumn(double[] valuesArr, Object[] titlesArr, Object[] labelsArr, String key, String title, int brush) {
        ArrayList seriesItemsSource = new ArrayList();
        for (int i = 0; i < labelsArr.length; i++) {
            DataVisualizationItemData item = new DataVisualizationItemData();
            item.setIndex(i);
            item.setName(title);
            item.setKey(key);
            item.setColor(brush);

            if (labelsArr[i] != null) {
                item.setLabel(title);
                item.setName(title);
            } else {
                item.setLabel("");
                item.setName("");
            }
            item.setTitle((String)(labelsArr[i]));
            item.setValue(NativeDataLayerUtility.toDouble(valuesArr[i]));

            // Track min value.
            if (!Double.isNaN(item.getValue())) {
                // NaN values are skipped so that a gap cannot turn the running minimum into NaN.
                setMinValueOfAllSeries(Math.min(getMinValueOfAllSeries(), item.getValue()));
            }

            seriesItemsSource.add(item);
        }

        return seriesItemsSource;
    }

    /**
     * Walks the titles. Only rows with a non-null, non-empty title, and only when a dates array is
     * given, become items. The result can therefore be shorter than the input, with each item
     * keeping its original row index. Date entries must be TableCell, and this builder does not
     * track a minimum.
     */
    protected ArrayList processFinancialDataColumn(double[] openValuesArr, double[] highValuesArr, double[] lowValuesArr, double[] closeValuesArr, Object[] datesArr, Object[] titlesArr, String key, String title, int brush) {
        ArrayList seriesItemsSource = new ArrayList();
        for (int i = 0; i < titlesArr.length; i++) {
            DataVisualizationItemData item = new DataVisualizationItemData();

            item.setIndex(i);
            item.setName(title);
            item.setKey(key);
            item.setColor(brush);

            if (titlesArr[i] != null) {
                item.setLabel(title);
                item.setName(title);
            } else {
                item.setLabel("");
                item.setName("");
            }


            // Rows failing the check are left out entirely, not added as blank items, so a gap in
            // titles leaves a gap in the series.
            if (titlesArr[i] != null && !CPStringUtility.areStringsEqual("", (String)(titlesArr[i])) && datesArr != null) {
                TableCell cell = (TableCell)(datesArr[i]);
                // Convert date values to UTC values, so can be displayed according to calendar dates (ignoring time zones, which cause the dates appear day before)
                item.setDate(NativeDataLayerUtility.getLocalTimeWithUTCValues(cell.getValue()));

                item.setTitle((String)(titlesArr[i]));

                item.setOpenValue(openValuesArr[i]);
                item.setHighValue(highValuesArr[i]);
                item.setLowValue(lowValuesArr[i]);
                item.setCloseValue(closeValuesArr[i]);

                seriesItemsSource.add(item);
            }
        }
        return seriesItemsSource;
    }

    /**
     * Every row becomes an item, and only the low values feed the running minimum. For example,
     * lows 2 and -1 with highs 5 and 4 lower the tracker to -1.
     */
    protected ArrayList processRangeDataColumn(double[] lowValuesArr, double[] highValuesArr, Object[] datesArr, Object[] titlesArr, String key, String title, int brush) {
        ArrayList seriesItemsSource = new ArrayList();
        for (int i = 0; i < titlesArr.length; i++) {
            DataVisualizationItemData item = new DataVisualizationItemData();
            item.setIndex(i);
            item.setName(title);
            item.setKey(key);
            item.setColor(brush);

            if (titlesArr[i] != null) {
                item.setLabel(title);
                item.setName(title);
            } else {
                item.setLabel("");
                item.setName("");
            }
            item.setTitle((String)(titlesArr[i]));

            double low = lowValuesArr[i];
            double high = highValuesArr[i];

            item.setLowValue(NativeDataLayerUtility.toDouble(low));
            item.setHighValue(NativeDataLayerUtility.toDouble(high));

            // Track min value.
            if (!Double.isNaN(item.getLowValue())) {
                setMinValueOfAllSeries(Math.min(getMinValueOfAllSeries(), item.getLowValue()));
            }

            seriesItemsSource.add(item);
        }
        return seriesItemsSource;
    }

    /**
     * Same skip rule as the financial builder, but date entries must be HierarchyCell. Items
     * created after a skipped row keep their original row indices.
     */
    protected ArrayList processTimeSeriesDataColumn(double[] valuesArr, Object[] datesArr, Object[] titlesArr, String key, String title, int brush) {
        ArrayList seriesItemsSource = new ArrayList();
        for (int i = 0; i < titlesArr.length; i++) {
            DataVisualizationItemData item = new DataVisualizationItemData();
            item.setIndex(i);
            item.setName(title);
            item.setKey(key);
            item.setColor(brush);

            if (titlesArr[i] != null) {
                item.setLabel(title);
                item.setName(title);
            } else {
                item.setLabel("");
                item.setName("");
            }
            if (titlesArr[i] != null && !CPStringUtility.areStringsEqual("", (String)(titlesArr[i]))) {
                HierarchyCell cell = (HierarchyCell)(datesArr[i]);
                // Convert date values to UTC values, so can be displayed according to calendar dates (ignoring time zones, which cause the dates appear day before)
                item.setDate(NativeDataLayerUtility.getLocalTimeWithUTCValues(cell.getValue()));

                item.setTitle((String)(titlesArr[i]));
                item.setValue(NativeDataLayerUtility.toDouble(valuesArr[i]));

                // Track min value.
                if (!Double.isNaN(item.getValue())) {
                    setMinValueOfAllSeries(Math.min(getMinValueOfAllSeries(), item.getValue()));
                }

                seriesItemsSource.add(item);
            }
        }
        return seriesItemsSource;
    }

    /**
     * In this class it only drops the cached left numeric axis while the left-axis flag is false,
     * so the next LEFT axis request builds a new one.
     */
    protected void addSeries(IDataTable table, double[] values, Object[] titles, Object[] labels, FormattingSpec formatting, RVDataChartNumericAxisLocation yAxisLocation, String title, String key, int brush, int markerBrush, double transitionOffset, boolean shouldSort) {
        if (!this.getHasCreatedYAxisLeft())
            this.setNumericAxisLeft(null);
    }

    protected int resolveBrushForSeriesIndex(int index) {
        // The color depends on the theme, the brush offset and the series index together.
        return VisualizationHelper.resolveBrushForIndex(this.getTheme(), this.getBrushOffsetIndex(), index);
    }

    /**
     * Return tooltip data grouped by series.
     * @param mousePoint Mouse coordinate.
     * @return An array of CPDataItemData based on the provided coordinate, grouped by series.
     */

    protected ArrayList resolveSeriesIndex(CPPoint mousePoint) {
        // Walks the chart series in order and skips annotation layers, range area series and point
        // series. A stacked series adds one slot per fragment with the fragment index as chart
        // index; any other series adds one slot with its chart series index. Slots stay null when
        // nothing is under the point, which keeps positions aligned.
        VisualizationType visType = this.widgetWrapper.widgetType;
        int seriesCount = this.getDataChart().getSeriesCount();
        ArrayList data = new ArrayList();

        int i = 0;

        while (i < seriesCount) {
            Object seriesObj = this.getDataChart().getSeries(i);

            if (this.getDataChart().isSeriesAnnotationLayer(seriesObj) || this.getDataChart().isRangeAreaSeries(seriesObj) || this.getDataChart().isPointSeries(seriesObj)) {
                i++;
                continue;
            }

            RVDataChartSeries series = getSeriesFromNativeObject(seriesObj);

            // An unmapped series type ends the whole query with null, not just that series.
            if (series == null)
                return null;

            if (series.isStacked()) {
                for (int j = 0; j < series.getStackedSeriesCount(); j++) {
                    Object stacked = series.getStackedSeries(j);
                    RVDataChartStackedFragmentSeries stackedSeries = new RVDataChartStackedFragmentSeries(stacked);
                    DataVisualizationItemData item = stackedSeries.getItemFromPoint(mousePoint);
                    if (!NativeDataLayerUtility.isNull(item)) {
                        item.setSeriesVisualizationType(this.getDataChart().getSeriesVisualizationType(seriesObj));
                        item.setDataItemType(getTooltipSeriesType(item.getSeriesVisualizationType()));
                        item.setChartIndex(j);
                    }
                    // NOTE: this could push possibly null items into the array to keep item indices with the correct index into
                    // the data.series array.
                    data.add(item);
                }
            } else {
                DataVisualizationItemData item = series.getItemFromPoint(mousePoint);
                if (!NativeDataLayerUtility.isNull(item)) {
                    item.setSeriesVisualizationType(this.getDataChart().getSeriesVisualizationType(seriesObj));
                    item.setDataItemType(getTooltipSeriesType(item.getSeriesVisualizationType()));
                    item.setChartIndex(i);
                }
                data.add(item);
            }

            i++;
        }

        return data;
    }

    /**
     * Hide the scatter crosshair layer.
     */

    protected void hideScatterCrosshairLayer() {
        if (this.getScatterCrosshairLayer() == null) {
            return;
        }

        // Rather than removing the layer, every color is set to createColor(0, 0, 0, 0). The layer
        // stays attached so showScatterCrosshairLayer can recolor it.
        int color = ColorUtility.createColor(0, 0, 0, 0);
        this.getScatterCrosshairLayer().setAnnotationTextColor(color);
        this.getScatterCrosshairLayer().setBrush(color);
        this.getScatterCrosshairLayer().setXAxisAnnotationBackground(color);
        this.getScatterCrosshairLayer().setYAxisAnnotationBackground(color);
        this.getScatterCrosshairLayer().setVerticalLineStroke(color);
    }

    /**
     * Show the scatter crosshair layer.
     * @param seriesToHighlight Series data is taken from this series.
     * @param color The base color of the crosshairs.
     */

    protected void showScatterCrosshairLayer(IRVDataVisualizationNativeElement seriesToHighlight, int color) {
        if (this.getScatterCrosshairLayer() == null) {
            return;
        }

        // Restores the themed colors and points the layer at the given series.
        this.getScatterCrosshairLayer().setAnnotationTextColor(this.getTheme().getWidgetBackgroundColor());
        this.getScatterCrosshairLayer().setBrush(color);
        this.getScatterCrosshairLayer().setXAxisAnnotationBackground(this.getTheme().getForegroundColor());
        this.getScatterCrosshairLayer().setYAxisAnnotationBackground(color);
        this.getScatterCrosshairLayer().setVerticalLineStroke(this.getTheme().getForegroundColor());
        this.getScatterCrosshairLayer().setTargetSeries(seriesToHighlight);
    }

    /**
     * Create the crosshair layer.
     * @param seriesToHighlight Series data is taken from this series.
     * @param color The base color of the crosshairs.
     */

    protected void showCrosshairsForSeries(IRVDataVisualizationNativeElement seriesToHighlight, int color) {

        VisualizationType visType = this.widgetWrapper.widgetType;
        RVDataChartCrosshairLayer crosshairsLayer = new RVDataChartCrosshairLayer();
        crosshairsLayer.setHorizontalLineVisibility(true);
       crosshairsLayer.setVerticalLineVisibility(true);
        // Interpolation is off, and axis annotations are on with 3 units of padding on every side.
        crosshairsLayer.setUseInterpolation(false);
        crosshairsLayer.setIsAxisAnnotationEnabled(true);
        crosshairsLayer.setAnnotationPadding(3, 3, 3, 3);
        crosshairsLayer.setAnnotationTextColor(this.getTheme().getWidgetBackgroundColor());
        crosshairsLayer.setBrush(color);
        crosshairsLayer.setXAxisAnnotationBackground(this.getTheme().getForegroundColor());
        crosshairsLayer.setYAxisAnnotationBackground(color);
        crosshairsLayer.setVerticalLineStroke(this.getTheme().getForegroundColor());

        // For bubble and scatter charts the layer is added without a target, cached, and hidden
        // until showScatterCrosshairLayer runs. Other types get their target at creation. Each
        // call adds another layer to the chart.
        if (visType == VisualizationType.BUBBLE_CHART || visType == VisualizationType.SCATTER_CHART) {
            this.getDataChart().addSeries(crosshairsLayer);
            this.setScatterCrosshairLayer(crosshairsLayer);
            this.hideScatterCrosshairLayer();
        } else {
            crosshairsLayer.setTargetSeries(seriesToHighlight);
            this.getDataChart().addSeries(crosshairsLayer);
        }
    }

    /**
     * Show legend.
     */

    protected void showLegend() {
        // Styles the legend with the same foreground and font choices as the axis labels, then
        // attaches it to the chart.
        _legend.setForeground(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_90));
        _legend.setFont(ThemeManager.theme().getRegularFont(), ThemeManager.theme().getFontSizeSecondary());
        this.getDataChart().setLegend(_legend);
    }

    /**
     * Refresh settings without reloading the data.
     */

    public void refreshSettings() {
        super.refreshSettings();
        // After refreshing, a size change is triggered.
        this.triggerSizeChanged();
    }

    protected void reloadData() {
        // Handlers are detached before the rebuild and reattached only when there is data to plot.
        _dataChart.setPlotAreaClickedHandler(null);
        _dataChart.setPlotAreaOverHandler(null);
        _dataChart.setPlotAreaLeaveHandler(null);

        IDataTableResult data = this.widgetWrapper.getData();

        // Removes all series and axes and clears the marker list in place, keeping the same list
        // object. Every cached axis, label setting and tracker is then reset, because the
        // factories reuse cached objects and the minimum trackers only move down.
        this.getDataChart().removeAllSeriesAndAxes();
        this.getActiveMarkerSeries().clear();

        // Reset important global variables, since we are now plotting a different series and axes.
        this.setMinValueOfAllSeries(0);
        this.setMinValueOfXAxis(0);
        this.setMinValueOfYAxis(0);
        this.setDataItemsCount(0);
        this.setHeightOffset(0);
        this.setHasCreatedXAxis(false);
        this.setHasCreatedYAxisLeft(false);
        this.setHasCreatedYAxisRight(false);
        this.setStackedParent(null);
        this.setXAxisLabelSettings(null);
        this.setYAxisLabelSettingsLeft(null);
        this.setYAxisLabelSettingsRight(null);
        this.setCategoryAxis(null);
        this.setNumericAxisBottom(null);
        this.setNumericAxisLeft(null);
        this.setNumericAxisRight(null);
        this.setCalloutLayer(null);
        this.setIsDisplayingSingleMarker(false);
        this.setIsExporting(false);

        VisualizationType vizType = this.widgetWrapper.widgetType;

        if (this.hasData()) {
            this.getDataChart().isWindowSyncedToVisibleRange(false);

            // Already loaded widgets are processed without transitions.
            if (this.widgetWrapper.alreadyLoaded) {
                // For an already-loaded widget the third argument is false, and the exporting flag
                // is set outside the editor view. For a new load the argument is true unless the
                // widget is in the editor view.
                this.processData(data, this.getLabelColIndex(), false);
                this.setIsExporting(!this.isInEditorView);
            } else {
                this.processData(data, this.getLabelColIndex(), !this.isInEditorView);
            }


            // Window sync applies to every chart except scatter charts, and only when the setting
            // is on.
            if (!(this instanceof ScatterDataChartVisualization) && this.getSettings().getSyncAxisVisibleRange()) {
                this.getDataChart().isWindowSyncedToVisibleRange(true);
            }

            // Axis label rotation for some visualizations.
            if (this instanceof CategoryDataChartVisualization) {
                this.getDataChart().shouldEnableLabelRotation(this.getSettings().getAutomaticLabelRotation());
            }

            // Legends are never shown for OHLC or candlestick charts.
            if (this.getSettings().getShowLegends() && !(vizType == VisualizationType.OHLC_CHART || vizType == VisualizationType.CANDLESTICK_CHART)) {
                this.showLegend();
            }

            _dataChart.setPlotAreaClickedHandler(_plotAreaClicked);
            _dataChart.setPlotAreaOverHandler(_plotAreaOver);
            _dataChart.setPlotAreaLeaveHandler(_plotAreaLeave);

            // Triggers a size change only after processing, so the marker and legend layout see
            // the new item count.
            this.triggerSizeChanged();
        } else {
            // With no data, the chart is hidden and the handlers stay detached.
            this.toggleNoData(false);
        }
        return;
    }

    public void editModeEntered() {
        super.editModeEntered();
        // Turns off chart interaction and detaches the pointer handlers while editing.
        this.getDataChart().setIsInteractionEnabled(false);
        _dataChart.setPlotAreaClickedHandler(null);
        _dataChart.setPlotAreaOverHandler(null);
        _dataChart.setPlotAreaLeaveHandler(null);
    }

    public void editModeExited() {
        super.editModeExited();
        this.getDataChart().setIsInteractionEnabled(true);
        // Reattaches the handlers whether or not the last reload found data.
        _dataChart.setPlotAreaClickedHandler(_plotAreaClicked);
        _dataChart.setPlotAreaOverHandler(_plotAreaOver);
        _dataChart.setPlotAreaLeaveHandler(_plotAreaLeave);
    }

    public void sizeChanged(int width, int height) {
        // Determine if the markers should be visible based on size and data, toggle between "circle" and "none".
        boolean showMarker = VisualizationHelper.shouldDisplayMarkersForSizeSpecification(VisualizationHelper.getVisualizationSizeFormat(width), this.getDataItemsCount());

        // With markers on, stacked fragments always get circles. Other series get circles unless
        // they are step area or step line series, which get them only while a single marker is
        // being displayed. With markers off, every listed series gets NONE.
        if (showMarker) {
            for (int i = 0; i < this.getActiveMarkerSeries().size(); i++) {
                if (this.getActiveMarkerSeries().get(i) instanceof RVDataChartStackedFragmentSeries) {
                    ((RVDataChartStackedFragmentSeries)(this.getActiveMarkerSeries().get(i))).setMarkerType(RVDataChartMarkerShape.CIRCLE);
                } else if (this.getIsDisplayingSingleMarker() || !(this.getActiveMarkerSeries().get(i) instanceof RVDataChartStepAreaSeries) && !(this.getActiveMarkerSeries().get(i) instanceof RVDataChartStepLineSeries)) {
                    ((RVDataChartMarkerSeries)this.getActiveMarkerSeries().get(i)).setMarkerType(RVDataChartMarkerShape.CIRCLE);
                }
            }
        } else {
            for (int i = 0; i < this.getActiveMarkerSeries().size(); i++) {
                if (this.getActiveMarkerSeries().get(i) instanceof RVDataChartStackedFragmentSeries) {
                    ((RVDataChartStackedFragmentSeries)(this.getActiveMarkerSeries().get(i))).setMarkerType(RVDataChartMarkerShape.NONE);
                } else {
                    ((RVDataChartMarkerSeries)this.getActiveMarkerSeries().get(i)).setMarkerType(RVDataChartMarkerShape.NONE);
                }
            }
        }

        // The parent handles the size first; the height offset is then reset to 0 and recomputed
        // from the legend.
        super.sizeChanged(width, height);

        this.setHeightOffset(0);

        // The legend is laid out only when enabled and when the height exceeds 150. It is measured
        // against the full width and a third of the height. For example, a height of 300 allows up
        // to 100; a measured height of 40 sets the offset to 45, and the chart is laid out from y
        // 45 with a height of 255. A 0 by 0 measurement removes the legend and keeps the offset at
        // 0.
        if (this.getSettings().getShowLegends() && height > 150) {
                _legend.addElementToView(this);
                CPSize legendSize = new CPSize((float)0.0, (float)0.0);
                if (_legend != null) {
                    legendSize = _legend.measure(this, 0, 0, width, height / 3.0);
                }

                if (legendSize.height == 0 && legendSize.width == 0) {
                    _legend.removeElementFromView(this);
                } else {
                    this.setHeightOffset((int)(legendSize.height) + 5);
                }

        } else {
            _legend.removeElementFromView(this);
        }

        // The chart takes the space below the legend offset.
        this.measureView(_dataChart, 0, this.getHeightOffset(), width, height - this.getHeightOffset());

        // After re-sizing, need to call autoExpandMargin again if the axes were resized.
        if (this.getSettings().getAutomaticLabelRotation()) {
            // With automatic label rotation, the margins are recomputed because the resize may
            // have changed the axes.
            this.getDataChart().calculateMarginAutoExpansion();
        }

    }

    /**
     * True when the list has exactly one item, or exactly one non-NaN value. For example, NaN, 4,
     * NaN gives true, and an empty list gives false.
     */
    protected boolean containsOnlyOneValue(ArrayList data) {
        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            if (!Double.isNaN(((DataVisualizationItemData)(data.get(i))).getValue())) {
                count++;
            }
        }

        return data.size() == 1 || count == 1;
    }

    protected void toggleMarkersForSeries(RVDataChartMarkerSeries series, int brush) {
        // Setting the flag lets sizeChanged keep circles on step series. The marker fill and
        // outline both take the brush.
        this.setIsDisplayingSingleMarker(true);
        series.setMarkerType(RVDataChartMarkerShape.CIRCLE);
        series.setMarkerBrush(brush);
        series.setMarkerOutline(brush);
    }

    protected void toggleMarkersForStackedSeries(RVDataChartStackedSeries series, int brush) {
        this.setIsDisplayingSingleMarker(true);
        series.setMarkerType(RVDataChartMarkerShape.CIRCLE);
        series.setMarkerBrush(brush);
        series.setMarkerOutline(brush);
    }

    @Override
    protected void toggleNoData(boolean showChart) {
        super.toggleNoData(showChart);

        // A false argument hides the native chart; reloadData calls it this way when there is no
        // data.
        this.getDataChart().setIsHidden(!showChart);
    }

    public void stateChanged() {
        this.getDataChart().getSeriesCount();

        super.stateChanged();
    }

    /**
     * Flush internal caches held by native dependencies.
     */

    public void flush() {
        // Does nothing when no chart is set.
        if (getDataChart() != null) {
            getDataChart().flush();
        }
    }

    protected void updateChartZoomSettings() {

        if(getDataChart() == null)
            return;

        // Outside maximized and editor views, zoom is turned off. Inside them, each axis follows
        // its allow flag. Scrollbar modes depend only on the allow flags, so horizontal permission
        // on an ordinary view gives a persistent scrollbar with zoom still off.
        boolean isAllowedOnResize = false;

        boolean allowHorizontal = isMaximized || isInEditorView ? true : isAllowedOnResize;
        boolean allowVertical = isMaximized || isInEditorView ? true : isAllowedOnResize;

        getDataChart().setIsHorizontalZoomEnabled( allowHorizontal ? getAllowHorizontalZoom() : false );
        getDataChart().setIsVerticalZoomEnabled( allowVertical ? getAllowVerticalZoom() : false );

        getDataChart().setHorizontalViewScrollbarMode(getAllowHorizontalZoom() ? RVDataChartScrollbarMode.PERSISTENT : RVDataChartScrollbarMode.NONE );
        getDataChart().setHorizontalViewScrollbarColor(ThemeManager.theme().getScrollBarThumbColor().getColor());
        getDataChart().setVerticalViewScrollbarMode(getAllowVerticalZoom() ? RVDataChartScrollbarMode.PERSISTENT : RVDataChartScrollbarMode.NONE );
        getDataChart().setVerticalViewScrollbarColor(ThemeManager.theme().getScrollBarThumbColor().getColor());
    }

    public int getCallOutRowThreshold(){
        // Returns a fixed 50 in this class.
        return 50;
    }

    /**
     * This class supplies no scatter axis formatting and returns null for both axes.
     */
    protected NumberFormattingSpec getScatterYAxisSpec(){
        return null;
    }

    protected NumberFormattingSpec getScatterXAxisSpec(){
        return null;
    }

    /**
     * This class supplies empty axis titles.
     */
    protected String getYAxisTitle(){
        return "";
    }

    protected String getXAxisTitle(){
        return "";
    }

    
}
