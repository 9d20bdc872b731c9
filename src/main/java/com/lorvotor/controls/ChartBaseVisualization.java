/*
 * Wraps a chart widget as a dashboard visualization: it builds series from table data, answers
 * taps with tooltips, and draws crosshair and highlight adornments. The constructor gets the chart
 * from the subclass's createChart, adds it as a child view and registers a click handler. That
 * handler runs hit-testing, filtering, adorner display and click reporting in that order.
 * reloadData resolves the label column and hands the data to processData. processData walks the
 * numeric columns and calls per-column hooks that are empty here, then handles collected forecasts
 * after the loop. The class keeps labelColumnIndex, valueColumnIndex, brushOffsetIndex and the
 * trendline map between reloads, settings changes and tooltip calls.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartBase;
import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.CrosshairsVisibility;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.ISecondaryAxisFormatting;
import com.lorvotor.mobilechart.LegendLocation;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ChartBaseVisualization extends BaseVisualization
{
    /**
     * Gets the abstract ChartBase chart
     */
    public ChartBase getChart()
    {
        // Returns the instance produced by createChart during construction; every other method
        // here dereferences it without a null check.
        return chart;
    }
    /**
     * Gets the native chart widget
     */
    protected ChartBase chart;
    /**
     * Maps a series name (String key) to a trendline type (Integer value); setTrendLine fills it
     * and applyChartSettings replays every entry.
     */
    protected HashMap seriesTrendlineDictionary;
    /**
     * Gets the index of the dashboard dataColumn that contains label data for this chart
     */
    public int getLabelColIndex()
    {
        // Holds the last value resolved in reloadData or getTooltipTitle; reloadData treats -1 as
        // no usable label column.
        return labelColumnIndex;
    }
    protected int labelColumnIndex;
    /**
     * Gets the index of the value dataColumn for a given series index on this chart
     */
    public int getValueColIndex(int seriesIndex)
    {
        // valueColumnIndex stays null until processData first runs, so calling this earlier throws
        // NullPointerException; an index past the end throws ArrayIndexOutOfBoundsException. For
        // example, with columns [Region (text), Sales (number), Cost (number)] and label column 0,
        // the array is {1, 2}, so getValueColIndex(1) returns 2.
        return valueColumnIndex[seriesIndex];
    }
    protected int[] valueColumnIndex;
    /**
     * Starting offset into the theme's brushes, read from settings in applyChartSettings (0 when
     * unset) and used by resolveBrushForSeriesIndex.
     */
    protected int brushOffsetIndex;
    /**
     * The chart this visualization shows; each subclass makes its own.
     */
    protected abstract ChartBase createChart();
    /**
     * createChart runs inside this constructor, before subclass field initializers, so it must not
     * depend on subclass fields. It also runs before seriesTrendlineDictionary exists, so
     * setTrendLine must not be reached from it.
     */
    public ChartBaseVisualization()
    {
        super();
        chart = this.createChart();
        this.addView(chart);
        seriesTrendlineDictionary = new HashMap();
        // Tap pipeline: hit-test the chart, drop empty or outlier entries, show adorners for what
        // is left, then report the tapped row.
        chart.addViewClicked(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y)
            {
                ArrayList tooltipItems = getTooltipItemsAtPoint(x, y);
                // Drop items whose cell value is missing or that belong to an outliers column
                removeNullTooltipObjects(tooltipItems);
                // The final argument is true on this tap path, and the filtered list is what the
                // adorners receive.
                createAndDisplayAdorners(tooltipItems, x, y, true);
                // Click reporting happens only when a click block is registered. The row comes
                // from the first remaining item and is -1 when filtering emptied the list.
                if (widgetClickedBlock != null)
                {
                    int rowIndex = getRowIndex(tooltipItems);
                    // Uses the freshly resolved label column rather than the cached
                    // labelColumnIndex field.
                    int dataColumnIndex = getLabelColumnIndex();
                    widgetClicked(rowIndex, dataColumnIndex);
                }
            }
        });
    }
    
    @Override
    protected int getLabelColumnIndex()
    {
        // Resolves again on every call from the current data and the settings' label field, and
        // leaves the cached labelColumnIndex unchanged.
        return DataTableResultHelper.resolveLabelColumnIndex(widgetWrapper.getData(), getSettings().getLabelField());
    }
    @Override
    protected void removeNullTooltipObjects(Object tooltipObjects)
    {
        // Edits the caller's list in place; anything other than an ArrayList is left untouched.
        if (tooltipObjects instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObjects;
            // Set from the size before filtering, so it can be true even when only one item
            // survives.
            _hasMutliTooltipItems = tooltipItems.size() > 1;
            if (tooltipItems.size() > 0 && (widgetWrapper).getData() != null)
            {
                // Walks backwards so that remove(i) only shifts entries that have already been
                // checked.
                for(int i = tooltipItems.size() - 1; i >= 0; i--)
                {
                    TooltipItem tooltipItem = (TooltipItem)tooltipItems.get(i);
                    // Fall back to the title when the series key does not name a column
                    int columnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(widgetWrapper.getData(), tooltipItem.seriesKey);
                    if (columnIndex == -1)
                        columnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(widgetWrapper.getData(), tooltipItem.title);
                    // Items whose column cannot be resolved by key or title (-1) are kept. A
                    // resolved item is removed when its cell at (row, column) is null or its
                    // column is an outliers column. Example: an item for row 3 of column "Sales"
                    // with an empty cell there is removed.
                    if (columnIndex != -1 && (DataTableResultHelper.getCellValue(widgetWrapper.getData(), tooltipItem.index, columnIndex) == null || DataTableResultHelper.isOutliersColumn(widgetWrapper.getData(), columnIndex)))
                        tooltipItems.remove(i);
                }
            }
        }
    }
    @Override
    protected ArrayList extractToolTipInfo(Object tooltipObject)
    {
        // Returns null for a non-list or an empty list. Otherwise it returns one popup entry per
        // input item, in order, with spacers mapped to spacer entries.
        if (tooltipObject instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObject;
            if (tooltipItems.size() > 0)
            {
                ArrayList items = new ArrayList();
                String label;
                for(int i = 0; i < tooltipItems.size(); i++)
                {
                    TooltipItem tooltipItem = (TooltipItem)tooltipItems.get(i);
                    if (tooltipItem.isSpacer)
                    {
                        items.add(new CPPopupListItemSpacer());
                    }
                    else
                    {
                        String seriesKey = tooltipItem.seriesKey;
                        // Fall back to the title when the series key does not name a column
                        int columnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(widgetWrapper.getData(), tooltipItem.seriesKey);
                        // When the series key names no column, the title is tried and also becomes
                        // seriesKey. The label fallback and link data then use the title, even if
                        // the title does not resolve either.
                        if (columnIndex == -1)
                        {
                            columnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(widgetWrapper.getData(), tooltipItem.title);
                            seriesKey = tooltipItem.title;
                        }
                        // Uses the column's display label, falling back to the series name when
                        // the column is unresolved or its label is null.
                        if (columnIndex >= 0)
                            label = widgetWrapper.getData().getTable().getColumn(columnIndex).getLabel();
                        else
                            label = seriesKey;
                        if (label == null)
                            label = seriesKey;
                        int rowIndex = tooltipItem.index;
                        String value = DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), rowIndex, columnIndex);
                        int color = tooltipItem.color;
                        // With a category action set, each entry carries (row, series name) link
                        // data. Its callback passes that data, together with the widget's trigger
                        // and data spec, to linkDashboard and reports true.
                        if (categoryAction != null)
                        {
                            DashboardLinkData linkData = new DashboardLinkData(rowIndex, seriesKey);
                            items.add(new TooltipPopupItem(label, value, color, linkData, new CancellableObjectBlock() {
                                public boolean invoke(Object data)
                                {
                                    DashboardLinkData linkData = (DashboardLinkData)data;
                                    linkDashboard(categoryAction, widgetWrapper.widget.getActionsModel().getTrigger(), (widgetWrapper).getData(), widgetWrapper.widget.getVisualizationDataSpec(), linkData.index, linkData.title);
                                    return true;
                                }
                            }, ChartsUtility.getIconShape(tooltipItem.seriesType)));
                        }
                        else
                            items.add(new TooltipPopupItem(label, value, color, null, null, ChartsUtility.getIconShape(tooltipItem.seriesType)));
                    }
                }
                return items;
            }
        }
        return null;
    }
    @Override
    protected CPPoint getTooltipOriginPoint(Object tooltipObject, int x, int y)
    {
        // Chooses the tooltip anchor from the widget type; a non-list or an empty list falls back
        // to the raw touch point.
        if (tooltipObject instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObject;
            ArrayList points = new ArrayList();
            if (tooltipItems.size() > 0)
            {
                VisualizationType chartType = widgetWrapper.widgetType;
                // Column charts anchor by x, bar charts by y, stacked bars on the item reaching
                // furthest right, stacked columns on the highest item, and every other type on the
                // nearest item.
                if (chartType == VisualizationType.COLUMN_CHART)
                    return getNearestXPoint(tooltipItems, x);
                else if (chartType == VisualizationType.BAR_CHART)
                    return getNearestYPoint(tooltipItems, y);
                else if (chartType == VisualizationType.STACKED_BAR_CHART)
                {
                    return getLargestXPoint(tooltipItems);
                }
                else if (chartType == VisualizationType.STACKED_COLUMN_CHART)
                {
                    return getLargestYPoint(tooltipItems);
                }
                else
                    return getNearestPoint(tooltipItems, x, y);
            }
        }
        return new CPPoint(x, y);
    }
    /**
     * Returns the right edge (toRightWhenAvailable) or left edge of the span covering all
     * non-spacer items, at the canvas's vertical center; if every item is a spacer, x stays -1.
     */
    private CPPoint getVerticallyPinnedTooltipPoint(ArrayList tooltipItems, boolean toRightWhenAvailable)
    {
        float firstX = -1;
        float secondX = -1;
        TooltipItem tooltipItem;
        for(int i = 0; i < tooltipItems.size(); i++)
        {
            tooltipItem = (TooltipItem)tooltipItems.get(i);
            if (!tooltipItem.isSpacer)
            {
                if (firstX == -1)
                {
                    firstX = tooltipItem.bounds.x;
                    secondX = tooltipItem.bounds.x + tooltipItem.bounds.width;
                }
                else
                {
                    firstX = Math.min(firstX, tooltipItem.bounds.x);
                    secondX = Math.max(secondX, tooltipItem.bounds.x + tooltipItem.bounds.width);
                }
            }
        }
        return new CPPoint(toRightWhenAvailable ? secondX : firstX, chart.getCanvasCenterY());
    }
    /**
     * Distance is touch x minus the item's left edge, truncated to int. The first non-spacer is
     * always taken. A later item replaces it only when its distance is positive and smaller than
     * the stored absolute distance. The anchor is the item's top-center. Example: touch x 100,
     * items at x 40 and x 90 (width 20) give distances 60 then 10, so the anchor is (100, top of
     * the second). With only spacers, (x, 0) is returned.
     */
    private CPPoint getNearestXPoint(ArrayList tooltipItems, int x)
    {
        float finalX = x;
        float finalY = 0;
        CPPoint point = new CPPoint(finalX, finalY);
        int shortestDistance = -1;
        TooltipItem tooltipItem;
        for(int i = 0; i < tooltipItems.size(); i++)
        {
            tooltipItem = (TooltipItem)tooltipItems.get(i);
            if (!tooltipItem.isSpacer)
            {
                int distanceBetweenTouchAndPoint = (int)(finalX - tooltipItem.bounds.x);
                if (shortestDistance == -1 || distanceBetweenTouchAndPoint > 0 && distanceBetweenTouchAndPoint < shortestDistance)
                {
                    shortestDistance = Math.abs(distanceBetweenTouchAndPoint);
                    point = new CPPoint(tooltipItem.bounds.x + (tooltipItem.bounds.width) / 2, tooltipItem.bounds.y);
                }
            }
        }
        return point;
    }
    /**
     * Same selection as getNearestXPoint but along y. The anchor is the item's right edge at its
     * vertical middle, and (0, y) is returned when there are only spacers.
     */
    private CPPoint getNearestYPoint(ArrayList tooltipItems, int y)
    {
        float finalX = 0;
        float finalY = y;
        CPPoint point = new CPPoint(finalX, finalY);
        int shortestDistance = -1;
        TooltipItem tooltipItem;
        for(int i = 0; i < tooltipItems.size(); i++)
        {
            tooltipItem = (TooltipItem)tooltipItems.get(i);
            if (!tooltipItem.isSpacer)
            {
                int distanceBetweenTouchAndPoint = (int)(finalY - tooltipItem.bounds.y);
                if (shortestDistance == -1 || distanceBetweenTouchAndPoint > 0 && distanceBetweenTouchAndPoint < shortestDistance)
                {
                    shortestDistance = Math.abs(distanceBetweenTouchAndPoint);
                    point = new CPPoint(tooltipItem.bounds.x + (tooltipItem.bounds.width), tooltipItem.bounds.y + (tooltipItem.bounds.height) / 2);
                }
            }
        }
        return point;
    }
    /**
     * Ranks items by squared distance from the touch to each item's top-left corner, with the same
     * first-wins and positive-only replacement rule. The anchor is the item's top-center, or the
     * touch point when there are only spacers.
     */
    private CPPoint getNearestPoint(ArrayList tooltipItems, int x, int y)
    {
        CPPoint point = new CPPoint(x, y);
        int shortestDistance = -1;
        TooltipItem tooltipItem;
        for(int i = 0; i < tooltipItems.size(); i++)
        {
            tooltipItem = (TooltipItem)tooltipItems.get(i);
            if (!tooltipItem.isSpacer)
            {
                int distanceBetweenTouchAndPoint = calculateDistanceBetweenPoints(x, y, (int)tooltipItem.bounds.x, (int)tooltipItem.bounds.y);
                if (shortestDistance == -1 || distanceBetweenTouchAndPoint > 0 && distanceBetweenTouchAndPoint < shortestDistance)
                {
                    shortestDistance = Math.abs(distanceBetweenTouchAndPoint);
                    point = new CPPoint(tooltipItem.bounds.x + tooltipItem.bounds.width / 2, tooltipItem.bounds.y);
                }
            }
        }
        return point;
    }
    /**
     * Picks the item with the greatest left edge and anchors at its right edge, vertical middle.
     * (0, 0) is returned when no non-spacer item exists.
     */
    private CPPoint getLargestXPoint(ArrayList tooltipItems)
    {
        CPPoint point = new CPPoint(0, 0);
        int largestX = -1;
        TooltipItem tooltipItem;
        for(int i = 0; i < tooltipItems.size(); i++)
        {
            tooltipItem = (TooltipItem)tooltipItems.get(i);
            if (!tooltipItem.isSpacer)
            {
                if (tooltipItem.bounds.x > largestX || largestX == -1)
                {
                    largestX = (int)tooltipItem.bounds.x;
                    point = new CPPoint(tooltipItem.bounds.x + tooltipItem.bounds.width, tooltipItem.bounds.y + tooltipItem.bounds.height / 2);
                }
            }
        }
        return point;
    }
    /**
     * Picks the item whose top edge has the smallest y and anchors at its top-center; (0, 0) is
     * returned when no non-spacer item exists.
     */
    private CPPoint getLargestYPoint(ArrayList tooltipItems)
    {
        CPPoint point = new CPPoint(0, 0);
        int lowestY = -1;
        TooltipItem tooltipItem;
        for(int i = 0; i < tooltipItems.size(); i++)
        {
            tooltipItem = (TooltipItem)tooltipItems.get(i);
            if (!tooltipItem.isSpacer)
            {
                if (tooltipItem.bounds.y < lowestY || lowestY == -1)
                {
                    lowestY = (int)tooltipItem.bounds.y;
                    point = new CPPoint(tooltipItem.bounds.x + tooltipItem.bounds.width / 2, tooltipItem.bounds.y);
                }
            }
        }
        return point;
    }
    /**
     * Squared Euclidean distance with no square root, which is enough for comparing distances;
     * e.g. (0,0) to (3,4) gives 25.
     */
    private int calculateDistanceBetweenPoints(int x1, int y1, int x2, int y2)
    {
        return (int)Math.pow(x1 - x2, 2) + (int)Math.pow(y1 - y2, 2);
    }
    @Override
    protected ArrayList getTooltipItemsAtPoint(int x, int y)
    {
        // Delegates hit-testing to the chart; the click handler and invalidateAdornments consume
        // the resulting TooltipItem lists.
        return chart.getItemsAtPoint(x, y);
    }
    @Override
    protected String getTooltipTitle(Object tooltipObject)
    {
        // Titles the tooltip with the formatted label-column cell of the first item's row. It
        // returns an empty string for a non-list, an empty list or a leading spacer.
        if (tooltipObject instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObject;
            if (tooltipItems.size() > 0)
            {
                TooltipItem tooltipItem = (TooltipItem)tooltipItems.get(0);
                if (tooltipItem.isSpacer)
                    return "";
                // Side effect: refreshes the cached labelColumnIndex, which later readers of the
                // field then see.
                labelColumnIndex = DataTableResultHelper.resolveLabelColumnIndex(widgetWrapper.getData(), getSettings().getLabelField());
                return DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), tooltipItem.index, labelColumnIndex);
            }
        }
        return "";
    }
    @Override
    protected int getRowIndex(Object tooltipObject)
    {
        // Only the first item decides the row; -1 means there is nothing to report.
        if (tooltipObject instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObject;
            if (tooltipItems.size() > 0)
            {
                TooltipItem tooltipItem = (TooltipItem)tooltipItems.get(0);
                return tooltipItem.index;
            }
        }
        return -1;
    }
    public void sizeChanged(int width, int height)
    {
        // The base sizes itself first; the chart then fills the whole area from the origin.
        super.sizeChanged(width, height);
        measureView(chart, 0, 0, width, height);
    }
    public ChartVisualizationSettings getSettings()
    {
        // A settings object of another type, or a null one, yields a new default instance that is
        // not stored on the widget, so edits to it are not kept.
        if(! (widgetWrapper.widget.getVisualizationSettings() instanceof ChartVisualizationSettings))
            return new ChartVisualizationSettings();
        return (ChartVisualizationSettings)widgetWrapper.widget.getVisualizationSettings();
    }
    public void resetVisualization(boolean loadNewData)
    {
        // loadNewData is not consulted here; series and labels are cleared and the chart is
        // updated with the same false flag used after reloading already-loaded data.
        chart.removeAllSeries();
        chart.clearLabels();
        chart.update(false);
    }
    public void applyTheme()
    {
        super.applyTheme();
        // Text uses the foreground at 80% opacity and axis lines at 60%; marker outlines use the
        // widget background.
        chart.setFontColor(getTheme().resolveNativeColor(ColorUtility.transitionAlpha(getTheme().getForegroundColor(), DashboardTheme.OPACITY_80)));
        chart.setMarkerStrokeColor(getTheme().resolveNativeColor(getTheme().getWidgetBackgroundColor()));
        chart.setPrimaryAxisLineColor(getTheme().resolveNativeColor(ColorUtility.transitionAlpha(getTheme().getForegroundColor(), DashboardTheme.OPACITY_60)));
        chart.setLabelMaxFontSize(ThemeManager.theme().getFontSizeSecondary());
        chart.setLabelMinFontSize(ThemeManager.theme().getFontSizeTiny());
        chart.setLegendFontSize(ThemeManager.theme().getFontSizeSecondary());
        chart.setMajorAxisLineThickness(0f);
        // The crosshair annotation swaps the theme colors: foreground as its background and widget
        // background as its text, both at full alpha.
        chart.setCrosshairsAnnotationBackColor(ColorUtility.transitionAlpha(getTheme().getForegroundColor(), 1.0));
        chart.setCrosshairsAnnotationForeColor(ColorUtility.transitionAlpha(getTheme().getWidgetBackgroundColor(), 1.0));
        // A null wrapper or delegate turns both hover tooltips and crosshairs off.
        WidgetDelegate delegate = widgetWrapper == null ? null : widgetWrapper.widgetDelegate;
        chart.setDisplayTooltips(delegate != null && delegate.hoverTooltipsEnabled());
        chart.setCrosshairsVisibility(delegate != null && delegate.crosshairsEnabled() ? CrosshairsVisibility.BOTH : CrosshairsVisibility.NONE);
    }
    public void applySettings()
    {
        // Base settings are applied before the chart-specific ones.
        super.applySettings();
        applyChartSettings(getSettings());
    }
    /**
     * This is the method that will fire when the user changes the settings of the current visualization.
     * It reapplies the settings to the chart inside an animation.
     */

    public void refreshSettings()
    {
        // Runs applySettings inside a chart animation that lasts the visualization's animation
        // duration.
        chart.animate(new ExecutionBlock() {
            @Override
            public void invoke()
            {
                applySettings();
            }
        }, getVisualizationAnimationDuration());
    }
    public void applyChartSettings(ChartVisualizationSettings settings)
    {
        // The legend is shown at the top or not at all.
        chart.setLegendLocation(settings.getShowLegends() ? LegendLocation.TOP : LegendLocation.NONE);
        // A null brush offset in the settings counts as 0.
        brushOffsetIndex = NativeDataLayerUtility.isNullInt(settings.getBrushOffsetIndex()) ? 0 : NativeDataLayerUtility.unwrapInt(settings.getBrushOffsetIndex());
        // Trendlines
        if (seriesTrendlineDictionary != null)
        {
            String key;
            // Re-applies every stored trendline through setTrendLine over a snapshot of the keys,
            // so a subclass override sees each series again after settings change.
            ArrayList keys = NativeDictionaryUtility.getKeys(seriesTrendlineDictionary);
            for(int i = 0; i < keys.size(); i++)
            {
                key = (String)keys.get(i);
                setTrendLine(key, (Integer)seriesTrendlineDictionary.get(key));
            }
        }
    }
    
    /**
     * Mutable holder so the anonymous animation block in reloadData can read data assigned after
     * the block's enclosing local was created.
     */
    class ReloadState
    {
        public IDataTableResult data;
    }
    
    protected void toggleNoData(boolean hasData)
    {
        super.toggleNoData(hasData);
        // The chart view is hidden whenever the no-data state is on.
        chart.setIsHidden(!hasData);
    }
    protected void reloadData()
    {
        // The data is read only after super.reloadData, so the block sees whatever the base reload
        // left on the wrapper.
        ReloadState state = new ReloadState();
        super.reloadData();
        // Highlighting is cleared before new series are built.
        chart.resetHighlighting();
        state.data = widgetWrapper.getData();
        if (hasData())
        {
            labelColumnIndex = DataTableResultHelper.resolveLabelColumnIndex(state.data, getSettings().getLabelField());
            // A chart needs a label column; without one it falls to the no-data state.
            if (labelColumnIndex == -1)
                // can not visualize chart without labels
                toggleNoData(false);
            else
            {
                // When already loaded, the series are rebuilt and updated at once. The first load
                // builds inside an animation and also sets axis labels, which this path does not
                // call. The block reads labelColumnIndex as a field when it runs.
                if (widgetWrapper.alreadyLoaded)
                {
                    processData(state.data, labelColumnIndex);
                    chart.update(false);
                }
                else
                {
                    chart.animate(new ExecutionBlock() {
                        @Override
                        public void invoke()
                        {
                            processData(state.data, labelColumnIndex);
                            setAxisLabels();
                        }
                    }, getVisualizationAnimationDuration());
                }
            }
        }
        else
            toggleNoData(false);
    }
    protected void processData(IDataTableResult data, int labelColumnIndex)
    {
        getSettings();
        Object[] labels = DataTableResultHelper.resolveLabels(data, labelColumnIndex);
        // Rebuilt from empty on every pass, so getValueColIndex reflects only the latest data.
        valueColumnIndex = new int[0];
        // Only the first maxSeries columns are examined: the column count minus grand-total
        // columns, capped by getMaxNumberOfSeries. Example: 6 columns with 1 grand total and a cap
        // of 3 gives columns 0 to 2, and the label column counts toward that limit.
        int maxSeries = Math.min(data.getTable().getColumnCount() - DataTableResultHelper.getGrandTotalsColumnCount(data), getMaxNumberOfSeries());
        // Counts regular series built so far. It is passed to the hooks as the series index, a
        // forecast column is tied to the series just before it, and outliers get the next index
        // without advancing it.
        int forecastColumnIndex = 0;
        ArrayList forecastSeries = new ArrayList();
        for (int i = 0; i < maxSeries; i++)
        {
            TableColumn tableColumn = data.getTable().getColumn(i);
            DataColumn dataColumn = data.getTable().getDataColumn(i);
            // Only numeric, non-label columns become series.
            if (dataColumn.type == DashboardDataType.NUMBER && i != labelColumnIndex)
            {
                // Recorded before the empty-values check, so an empty numeric column still takes a
                // slot in valueColumnIndex.
                valueColumnIndex = ArrayUtility.addToArray(i, valueColumnIndex);
                // it is possible that this may be zero. This is very rare but can occur
                double[] values = DataTableResultHelper.resolveValues(data, i);
                if (values.length > 0)
                {
                    // Newlines in the column label become slashes, e.g. "Q1\nSales" turns into
                    // "Q1/Sales".
                    String label = NativeStringUtility.replace(dataColumn.label, "\n", "/");
                    if (DataTableResultHelper.isForecastColumn(tableColumn))
                    {
                        // we need to get the actual forecasted data
                        VisualizationHelper.processForecastColumn(data, forecastSeries, tableColumn, labels, values, label, Math.max(0, forecastColumnIndex - 1));
                    }
                    else if (tableColumn.hasFeature("FeatureOutliers"))
                    {
                        String title = DataTableResultHelper.getNameForColumnAtIndex(data, i);
                        processOutliersColumn(values, labels, title, label, forecastColumnIndex);
                        // do not increment the forecast column index
                    }
                    else
                    {
                        String title = DataTableResultHelper.getNameForColumnAtIndex(data, i);
                        processColumn(values, labels, title, label, forecastColumnIndex);
                        // Primary-axis number formatting comes from the first regular series
                        // column only.
                        if (forecastColumnIndex == 0)
                            applyFormattingForColumn(data.getTable().getColumns().get(i));
                        forecastColumnIndex++;
                    }
                }
            }
        }
        // Forecasts are handled only after every column, so all regular series already exist.
        if (forecastSeries.size() > 0)
            processForecastData(forecastSeries);
    }
    /**
     * Hook called once per regular numeric column with its values, labels, name, display label and
     * series index; it does nothing here.
     */
    protected void processColumn(double[] values, Object[] labels, String title, String label, int forecastColumnIndex)
    {
    }
    protected void processForecastData(ArrayList forecastSeries)
    {
        // Each collected forecast becomes a forecast series, plus a range series when both bounds
        // exist.
        for(int i = 0, l = forecastSeries.size(); i < l; i++)
        {
            ForecastSeriesData fs = (ForecastSeriesData)forecastSeries.get(i);
            // modify title of forecast series so it is unique since we support multiple forecasts at once.
            String uniqueTitle = forecastSeries.size() == 1 ? "" : " " + fs.srcColumn.getName();
            // Forecast values are first adapted to the widget type, then added under the forecast
            // column's name, tied to the source series index.
            processForecastColumn(VisualizationHelper.processForecastDataForVisualization(fs.forecast, widgetWrapper.widgetType), fs.labels, fs.forecastColumn.getName(), fs.forecastColumnTitle, fs.srcSeriesIndex);
            if (fs.upper != null && fs.lower != null)
            {
                String title = "Range";
                processRangeColumn(fs.lower, fs.upper, fs.labels, "range" + uniqueTitle, title, fs.srcSeriesIndex);
            }
        }
    }
    /**
     * Hook for one forecast series; it does nothing here.
     */
    protected void processForecastColumn(double[] values, Object[] labels, String title, String label, int forecastColumnIndex)
    {
    }
    /**
     * Hook for a forecast's lower and upper bounds as one range series; it does nothing here.
     */
    protected void processRangeColumn(double[] rangeLow, double[] rangeHigh, Object[] labels, String title, String label, int forecastColumnIndex)
    {
    }
    /**
     * Hook for a column flagged with the outliers feature; it does nothing here.
     */
    protected void processOutliersColumn(double[] values, Object[] labels, String title, String label, int forecastColumnIndex)
    {
    }
    /**
     * Hook run only after the first animated load; it does nothing here.
     */
    protected void setAxisLabels()
    {
    }
    protected void setTrendLine(String seriesName, int trendlineType)
    {
        // Only records the type (boxed to Integer); a second call for the same series replaces the
        // earlier entry.
        seriesTrendlineDictionary.put(seriesName, trendlineType);
    }
    protected void applyFormattingForColumn(TableColumn column)
    {
        // The parentheses negative format maps to PARENS and every other format to MINUS; a
        // missing currency symbol becomes "$".
        NumberFormattingSpec numberSpec = DataTableResultHelper.resolveNumberSpec(column);
        chart.setPrimaryAxisValueFormatFractionDigits(numberSpec.getDecimalDigits());
        chart.setPrimaryAxisValueFormatNegativeMode(numberSpec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
        chart.setPrimaryAxisValueFormatType(VisualizationHelper.resolveFormattingType(numberSpec.getFormatType()));
        chart.setPrimaryAxisValueFormatUseMKFormatting(numberSpec.getApplyMkFormat());
        chart.setPrimaryAxisValueFormatCurrencySymbol(numberSpec.getCurrencySymbol() == null ? "$" : numberSpec.getCurrencySymbol());
        chart.setPrimaryAxisValueFormatShowGroupingSeparator(numberSpec.getShowGroupingSeparator());
        chart.setPrimaryAxisValueFormatLocale(numberSpec.getLocale());
    }
    protected void applyFormattingSecondaryAxisForColumn(TableColumn column)
    {
        // Charts without the secondary-axis interface are left unchanged. Otherwise the secondary
        // format is switched on before its fields are set, mirroring the primary-axis mapping.
        if (chart instanceof ISecondaryAxisFormatting)
        {
            ISecondaryAxisFormatting seriesFormattingChart = (ISecondaryAxisFormatting)chart;
            NumberFormattingSpec numberSpec = DataTableResultHelper.resolveNumberSpec(column);
            seriesFormattingChart.setUseSecondaryFormatForSecondaryAxis(true);
            seriesFormattingChart.setSecondaryAxisValueFormatFractionDigits(numberSpec.getDecimalDigits());
            seriesFormattingChart.setSecondaryAxisValueFormatNegativeMode(numberSpec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
            seriesFormattingChart.setSecondaryAxisValueFormatType(VisualizationHelper.resolveFormattingType(numberSpec.getFormatType()));
            seriesFormattingChart.setSecondaryAxisValueFormatUseMKFormatting(numberSpec.getApplyMkFormat());
            seriesFormattingChart.setSecondaryAxisValueFormatCurrencySymbol(numberSpec.getCurrencySymbol() == null ? "$" : numberSpec.getCurrencySymbol());
            seriesFormattingChart.setSecondaryAxisValueFormatShowGroupingSeparator(numberSpec.getShowGroupingSeparator());
            seriesFormattingChart.setSecondaryAxisValueFormatLocale(numberSpec.getLocale());
        }
    }
    protected int resolveBrushForSeriesIndex(int seriesIndex)
    {
        // Shifts the series index by brushOffsetIndex before the theme picks a brush.
        return VisualizationHelper.resolveBrushForIndex(getTheme(), brushOffsetIndex, seriesIndex);
    }
    protected void addTotalToTooltips(Object obj, ArrayList tooltips)
    {
        IDataTableResult data = widgetWrapper.getData();
        // add tooltips only when there is 1 grand total column
        if(getSettings().getShowTotalsInTooltip() && DataTableResultHelper.getGrandTotalsColumnCount(data)  == 1)
        {
            // The total row comes from the first tooltip item; a negative row means no item, so
            // nothing is added.
            int rowIndex = getRowIndex(obj);
            if (rowIndex < 0)
                return;
            int columnIndex = DataTableResultHelper.resolveTotalColumnIndex(data);
            String totalLabel = DataTableResultHelper.getLabelForColumnAtIndex(data,columnIndex);
            String totalValue = DataTableResultHelper.getCellFormattedValue(data,rowIndex, columnIndex);
            // Appended last, in bold, after the series entries.
            TooltipPopupItem item = new TooltipPopupItem(totalLabel, totalValue , null, null);
            item.useBoldFont = true;
            tooltips.add(item);
        }
    }
    public void stateChanged()
    {
        // Base state handling runs before the chart's scrolling flag is set.
        super.stateChanged();
        // Scrolling is only allowed when maximized or in the editor view.
        chart.setAllowScrolling(isMaximized || isInEditorView);
    }
    //*************************************************************************************************
    // Animation / Adornment code
    //*************************************************************************************************
    protected void invalidateAdornments(Object tooltipObject, int x, int y, boolean isOverTooltipView)
    {
        // Holder read by the animation blocks. A null tooltipObject does nothing, and a non-null
        // one is cast to ArrayList without a check.
        AdornmentState state = new AdornmentState();
        if (tooltipObject != null)
        {
            ArrayList tooltipTooltipItems = (ArrayList)tooltipObject;
            ArrayList crosshairTooltipItems = new ArrayList();
            state.dataIndex = -1;
            state.seriesIndex = -1;
            state.crosshairsPoints = new HashMap();
            if (tooltipTooltipItems.size() > 0)
            {
                for(int i = 0; i < tooltipTooltipItems.size(); i++)
                {
                    TooltipItem tooltipTooltipItem = (TooltipItem)tooltipTooltipItems.get(i);
                    if (!tooltipTooltipItem.isSpacer)
                    {
                        // Each non-spacer overwrites these, so the last non-spacer item decides
                        // the highlighted row and series.
                        state.dataIndex = tooltipTooltipItem.index;
                        state.seriesIndex = tooltipTooltipItem.seriesIndex;
                        switch(tooltipTooltipItem.seriesType)
                        {
                            case AREA:
                            case BUBBLE:
                            case CANDLESTICK:
                            case LINE:
                            case OHLC:
                            case POINT:
                            case RANGE_AREA:
                            case SCATTER:
                            case SCATTER_LINE:
                            case SPLINE:
                            case SPLINE_AREA:
                            case STEP_AREA:
                            case STEP_LINE:
                                // Only point-like series feed the crosshairs. Each stores its
                                // squared distance from the touch and is keyed by seriesKey, so a
                                // later item with the same key replaces an earlier one.
                                tooltipTooltipItem.distanceFromTouchPoint = (int)((x - tooltipTooltipItem.point.x) * (x - tooltipTooltipItem.point.x) + (y - tooltipTooltipItem.point.y) * (y - tooltipTooltipItem.point.y));
                                crosshairTooltipItems.add(tooltipTooltipItem);
                                state.crosshairsPoints.put(tooltipTooltipItem.seriesKey, tooltipTooltipItem);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // The anchor uses the same per-chart-type rule as tooltips; (-1, -1) marks no
            // crosshair point.
            state.newCrosshairsPoint = crosshairTooltipItems.size() > 0 ? getTooltipOriginPoint(crosshairTooltipItems, x, y) : new CPPoint(-1, -1);
            CPPoint previousPoint = chart.getPreviousTouchPoint();
            boolean isAdornerModeChanged = isOverTooltipView != chart.getUsingClickAdorners();
            // Work happens only when the anchor moved, the highlighted row changed, or the adorner
            // mode flipped.
            if (previousPoint.x != state.newCrosshairsPoint.x || previousPoint.y != state.newCrosshairsPoint.y || state.dataIndex != chart.getHighlightIndex() || isAdornerModeChanged)
            {
                // This return comes before the mode is stored, so a skipped call leaves the
                // chart's adorner mode unchanged.
                if (state.dataIndex == -1 && chart.isAnimating())
                {
                    // do not jump from element to element
                    return;
                }
                chart.setUsingClickAdorners(isOverTooltipView);
                // Entering or leaving a highlight, or switching mode, is animated; moving between
                // highlighted rows is applied at once.
                if (state.dataIndex == -1 || chart.getHighlightIndex() == -1 || isAdornerModeChanged)
                {
                    chart.setupAdornmentAnimation(state.dataIndex, state.seriesIndex);
                    chart.animate(new ExecutionBlock() {
                        @Override
                        public void invoke()
                        {
                            chart.invalidateCrosshairs(state.newCrosshairsPoint, state.crosshairsPoints);
                            // send point index and series to display the item making it visible if hidden, then slide into correct position
                            chart.invalidateHighlighting(state.dataIndex, state.seriesIndex);
                        }
                    },
                    new ExecutionBoolBlock() {
                        @Override
                        public void invoke(boolean completed)
                        {
                            // The highlight index is committed only when the animation completes,
                            // so an interrupted one leaves the old index and the next call sees a
                            // difference again.
                            if (completed)
                                chart.setHighlightIndex(state.dataIndex);
                        }
                    },
                    (float)ThemeManager.theme().getAnimationDuration());
                }
                else if (state.newCrosshairsPoint.x != previousPoint.x || state.newCrosshairsPoint.y != previousPoint.y || state.dataIndex != chart.getHighlightIndex())
                {
                    chart.invalidateCrosshairs(state.newCrosshairsPoint, state.crosshairsPoints);
                    // send point index and series to display the item making it visible if hidden, then slide into correct position
                    chart.invalidateHighlighting(state.dataIndex, state.seriesIndex);
                    chart.update(false);
                }
            }
        }
    }
    public void clearAdornments(boolean isOverTooltipView)
    {
        // Crosshairs are cleared at once with the (-1, -1) marker and an empty map; only the
        // highlight fades out.
        chart.invalidateCrosshairs(new CPPoint(-1, -1), new HashMap());
        // remove all effects and clear highlight / adornments
        if (chart.getHighlightIndex() != -1)
        {
            chart.animate(new ExecutionBlock() {
                @Override
                public void invoke()
                {
                    chart.invalidateHighlighting(-1, -1);
                }
            },
            new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean completed)
                {
                    // As in invalidateAdornments, the index is reset only on completion.
                    if (completed)
                        chart.setHighlightIndex(-1);
                }
            },
            (float)ThemeManager.theme().getAnimationDuration());
        }
        // Base adornment clearing runs last.
        super.clearAdornments(isOverTooltipView);
    }
    /**
     * Shared by invalidateAdornments and its anonymous blocks; dataIndex and seriesIndex are -1
     * when no item is highlighted.
     */
    class AdornmentState
    {
        public int dataIndex;
        public int seriesIndex;
        public CPPoint newCrosshairsPoint;
        public HashMap crosshairsPoints;
    }
    protected boolean canShowTooltips()
    {
        // Reflects the flag set in applyTheme from the widget delegate.
        return chart.getDisplayTooltips();
    }
    // END: Animation / Adornment code
    /**
     * This method determines the point where a tooltip for a vertical series should be "pinned" in the case
     * that it should not follow the touch point. The point is computed from the bounds of the elements,
     * offset by the tooltip offset, and vertically centered on the canvas.
     */
    protected CPPoint getVerticallyPinnedTooltipPoint(ArrayList tooltipItems, boolean toRightWhenAvailable, boolean centerEachTooltipItem)
    {
        // With toRightWhenAvailable, the span runs from the smallest left edge to the largest
        // right edge; otherwise both values track the smallest item center. Example: items
        // spanning 10–30 and 40–60 give 60 plus the offset when centering, or 10 minus it when
        // not; without toRight, both become 20.
        float firstX = -1;
        float secondX = -1;
        TooltipItem tooltipItem;
        for(int i = 0; i < tooltipItems.size(); i++)
        {
            tooltipItem = (TooltipItem)tooltipItems.get(i);
            if (!tooltipItem.isSpacer)
            {
                if (toRightWhenAvailable)
                {
                    if (firstX == -1)
                    {
                        firstX = tooltipItem.bounds.x;
                        secondX = tooltipItem.bounds.x + tooltipItem.bounds.width;
                    }
                    else
                    {
                        firstX = Math.min(firstX, tooltipItem.bounds.x);
                        secondX = Math.max(secondX, tooltipItem.bounds.x + tooltipItem.bounds.width);
                    }
                }
                else
                {
                    secondX = tooltipItem.bounds.x + tooltipItem.bounds.width / 2;
                    if (firstX != -1)
                        secondX = Math.min(firstX, secondX);
                    firstX = secondX;
                }
            }
        }
        CPPoint point = new CPPoint(centerEachTooltipItem ? secondX : firstX, chart.getCanvasCenterY());
        // TOOLTIP_OFFSET is scaled through densify before use.
        float tooltipOffset = NativeUIUtility.utility().densify(BaseVisualization.TOOLTIP_OFFSET);
        point.x = centerEachTooltipItem ? point.x + tooltipOffset : point.x - tooltipOffset;
        return point;
    }
    /**
     * This method determines the point where a tooltip for a horizontal series should be "pinned" in the case
     * that it should not follow the touch point. The point is computed from the bounds of the elements,
     * offset by the tooltip offset, and horizontally centered on the canvas.
     */
    protected CPPoint getHorizontallyPinnedTooltipPoint(ArrayList tooltipItems, boolean toAboveWhenAvailable, boolean centerOnSeries)
    {
        // Mirrors the vertical version along y: with toAboveWhenAvailable, the span runs from the
        // smallest top to the largest bottom; otherwise both values track the smallest vertical
        // center. With !centerOnSeries the second value is used plus the offset, else the first
        // minus it; e.g. spans 10–30 and 40–60 give 60+offset or 10−offset.
        float firstY = -1;
        float secondY = -1;
        TooltipItem tooltipItem;
        for(int i = 0; i < tooltipItems.size(); i++)
        {
            tooltipItem = (TooltipItem)tooltipItems.get(i);
            if (!tooltipItem.isSpacer)
            {
                if (toAboveWhenAvailable)
                {
                    if (firstY == -1)
                    {
                        firstY = tooltipItem.bounds.y;
                        secondY = tooltipItem.bounds.y + tooltipItem.bounds.height;
                    }
                    else
                    {
                        firstY = Math.min(firstY, tooltipItem.bounds.y);
                        secondY = Math.max(secondY, tooltipItem.bounds.y + tooltipItem.bounds.height);
                    }
                }
                else
                {
                    secondY = tooltipItem.bounds.y + tooltipItem.bounds.height / 2;
                    if (firstY != -1)
                        secondY = Math.min(firstY, secondY);
                    firstY = secondY;
                }
            }
        }
        CPPoint point = new CPPoint(chart.getCanvasCenterX(), !centerOnSeries ? secondY : firstY);
        float tooltipOffset = NativeUIUtility.utility().densify(BaseVisualization.TOOLTIP_OFFSET);
        point.y = !centerOnSeries ? point.y + tooltipOffset : point.y - tooltipOffset;
        return point;
    }
}
