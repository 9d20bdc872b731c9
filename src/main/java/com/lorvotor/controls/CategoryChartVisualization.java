/*
 * Builds category-axis charts (column, area, line, spline, step and their stacked forms) for a
 * dashboard widget, and maps the widget's settings, series, forecasts, ranges, outliers and
 * tooltips onto the chart. Data arrives through the process*Column callbacks. These pick a color
 * from the series index and hand off to addSeries or to the chart's range and outlier methods.
 * addSeries also records in isStacked whether the widget type is stacked.
 * applyCategoryChartSettings, setTrendLine and extractToolTipInfo read that shared flag to drop
 * trendlines, enable 100% stacking and build per-series tooltips, and resetCategoryChart clears
 * it.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.BarChart;
import com.lorvotor.mobilechart.CategoryChart;
import com.lorvotor.mobilechart.CategoryChartBase;
import com.lorvotor.mobilechart.CategoryDataItemType;
import com.lorvotor.mobilechart.ChartBase;
import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.RangeCategoryDataItemType;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.mobilechart.YAxisLocation;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class CategoryChartVisualization extends ChartBaseVisualization
{
	/**
	 * True when the widget type is STACKED_AREA_CHART or STACKED_COLUMN_CHART. It is computed anew
	 * on every addSeries call and set back to false by resetCategoryChart, so it stays false until
	 * a series is added.
	 */
	protected boolean isStacked;
    
	
    @Override
    protected ChartBase createChart()
    {
    	// Stored in the inherited chart field before returning, because the other methods here
    	// read this.chart rather than this return value.
    	chart = new CategoryChart();
    	hookupAdornerEvents(chart);
        return chart;
    }
    
    protected void applyCategoryChartSettings(ChartVisualizationSettings settings)
    {
        // Casts unconditionally, so this path expects a CategoryChart; the range and outlier
        // methods below instead branch on CategoryChart or BarChart.
        CategoryChart chart = (CategoryChart)this.chart;
        
        // restore default y-axis ranges when no value is set
        if(NativeDataLayerUtility.isNullDouble(settings.getLeftAxisMaxValue()) == false)
        {
            // All four bounds follow the same rule: a set value is unwrapped and applied, and an
            // unset one writes NaN, so a bound left from earlier settings is cleared rather than
            // kept.
            chart.setLeftAxisMax(NativeDataLayerUtility.unwrapDouble(settings.getLeftAxisMaxValue()));
        }
        else
        {
            chart.setLeftAxisMax(Double.NaN);
        }
        if(NativeDataLayerUtility.isNullDouble(settings.getLeftAxisMinValue()) == false)
        {
            chart.setLeftAxisMin(NativeDataLayerUtility.unwrapDouble(settings.getLeftAxisMinValue()));
        }
        else
        {
            chart.setLeftAxisMin(Double.NaN);
        }        
        chart.setYAxisLeftIsLogarithmic(settings.getLeftAxisLogarithmic());
        if(NativeDataLayerUtility.isNullDouble(settings.getRightAxisMaxValue()) == false)
        {
            chart.setRightAxisMax(NativeDataLayerUtility.unwrapDouble(settings.getRightAxisMaxValue()));
        }
        else
        {
            chart.setRightAxisMax(Double.NaN);
        }
        if(NativeDataLayerUtility.isNullDouble(settings.getRightAxisMinValue()) == false)
        {
            chart.setRightAxisMin(NativeDataLayerUtility.unwrapDouble(settings.getRightAxisMinValue()));
        }
        else
        {
            chart.setRightAxisMin(Double.NaN);
        }
        chart.setYAxisRightIsLogarithmic(settings.getRightAxisLogarithmic());
    
        // Mirrors the guard in setTrendLine, which adds trendlines only when a type is chosen and
        // the chart isn't stacked, so here they are removed in exactly the opposite cases.
        // isStacked reflects the last addSeries call since the most recent reset.
        if(getSettings().getTrendlineType() == DashboardTrendlineType.NONE || isStacked)
        {
            // remove any existing trendlines
            chart.removeAllTrendlines();
        }
        
        // Needs at least one series, as in addSeries, which applies the same stack-100 setting
        // when it stacks a later series onto the first.
        if(isStacked && chart.getSeriesCount() > 0)
        {
            // stack 100 support
            chart.setStack100ModeEnabled(this.isStackMode100Enabled(this.getSettings().getIsPercentageDistributed(), this.widgetWrapper.widgetType));
        }
    }
    
    @Override
    public void applyChartSettings(ChartVisualizationSettings settings)
    {
        super.applyChartSettings(settings);
        
        applyCategoryChartSettings(settings);
    }
    
    protected void resetCategoryChart()
    {
        CategoryChart chart = (CategoryChart)this.chart;
        
        // Clearing the flag lets the next addSeries decide stacking afresh from the widget type.
        this.isStacked = false;
        chart.setYAxisLeftTitle(null);
        chart.setYAxisRightTitle(null);
    }
    
    @Override
    public void resetVisualization(boolean processData)
    {
        super.resetVisualization(processData);
    
        this.resetCategoryChart();
    }
    
    @Override
    protected void processColumn(double[] values, Object[] labels, String label, String seriesKey, int columnIndex)
    {
        // Regular series use one color for both fill and outline, with thickness 0, unlike
        // forecast series.
        int numColor = resolveBrushForSeriesIndex(columnIndex);
        int outlineColor = numColor;
        processColumnWithColor(values, labels, label, seriesKey, columnIndex, numColor, outlineColor, 0);
    }
    
    @Override
    protected void processForecastColumn(double[] values, Object[] labels, String label, String seriesKey, int columnIndex)
    {
        // use lighter color for predicted data
        int numColor = resolveBrushForSeriesIndex(columnIndex);
        // Same hue as the actual series at this index, with alpha 150 applied before either branch
        // uses it.
        numColor = ColorUtility.applyAlphaToColor(150, numColor);
        
        // render predicted data as series in regression mode
        if(DataSpecHelper.isLinearRegressionEnabled(this.widgetWrapper.widget))
        {
            processLinearRegressionColumn(values, labels, label, seriesKey, columnIndex, numColor);
        }
        else
        {
            // The outline takes the same color back to alpha 255 and gets thickness 1, so a
            // predicted series has a solid border around its translucent fill.
            int outlineColor = ColorUtility.applyAlphaToColor(255, numColor);
        
            processColumnWithColor(values, labels, label, seriesKey, columnIndex, numColor, outlineColor, 1);
        }

    }
    
    /**
     * Regression forecasts are always drawn as a LINE series on the left axis, with one native
     * color for fill and outline and thickness 0, and no trendline is added for them. A chart that
     * is neither a CategoryChart nor a BarChart gets nothing.
     */
    private void processLinearRegressionColumn(double[] values, Object[] labels, String label, String seriesKey, int columnIndex, int color)
    {
        int mobileColor = ColorUtility.convertToNative(color);
        
        if(this.chart instanceof CategoryChart)
        {
            ((CategoryChart)this.chart).addSeries(values, labels, CategoryDataItemType.LINE, mobileColor, YAxisLocation.LEFT, true, seriesKey, label, mobileColor, 0);
        }
        else if(this.chart instanceof BarChart)
        {
            ((BarChart)this.chart).addSeries(values, labels, CategoryDataItemType.LINE, mobileColor, YAxisLocation.LEFT, true, seriesKey, label, mobileColor, 0);
        }
    }
    
    /**
     * Every regular series and every non-regression forecast series passes through here, so each
     * gets a trendline attempt; setTrendLine decides whether one is added.
     */
    private void processColumnWithColor(double[] values, Object[] labels, String label, String seriesKey, int columnIndex, int color, int outlineColor, float thickness)
    {
        addSeries(values, labels, label, seriesKey, color, outlineColor, thickness);
        
        setTrendLine(label, color);
    }
    
    @Override
    protected void processRangeColumn(double[] lowerValues, double[] upperValues, Object[] labels, String label, String seriesKey, int columnIndex)
    {
        if(!VisualizationHelper.isForecastRangeSupportedInVisualization(this.widgetWrapper.widgetType))
        {
            // No band is drawn when the widget type doesn't support forecast ranges.
            return;
        }
    
        int numColor = resolveBrushForSeriesIndex(columnIndex);
        
        // make lighter for predicted data
        int rangeColor = ColorUtility.applyAlphaToColor(100, numColor);
        
        // Builds one ChartRangeData per entry of lowerValues. upperValues and labels must be at
        // least as long, and each label must be a String, or the loop throws. Example: lower
        // {1,2}, upper {3,5} and labels {"A","B"} give (A,1,3) and (B,2,5).
        ArrayList<ChartRangeData> rangeData = new ArrayList<ChartRangeData>();
        for(int i = 0, ilen = lowerValues.length; i < ilen; i++)
        {
            rangeData.add(new ChartRangeData((String)labels[i], lowerValues[i], upperValues[i]));
        }
        
        // Passed to the chart to locate the lower, upper and label values on each ChartRangeData;
        // they correspond to its getLower, getUpper and getLabel properties.
        String lowerPath = NativeReflectorUtility.fixPropertyName("Lower");
        String upperPath = NativeReflectorUtility.fixPropertyName("Upper");
        String labelPath = NativeReflectorUtility.fixPropertyName("Label");
        
        // Draws a RANGE_AREA band on the left axis, filled with the alpha-100 range color and
        // using the theme's CF mid color as the second color. Other chart types get no band.
        if(this.chart instanceof CategoryChart)
        {
            ((CategoryChart)this.chart).addRangeCategorySeries(rangeData, lowerPath, upperPath, 
                                                                    labelPath, RangeCategoryDataItemType.RANGE_AREA, 
                                                                    ColorUtility.convertToNative(rangeColor), ColorUtility.convertToNative(this.getTheme().getCFMidColor()), 
                                                                    YAxisLocation.LEFT, seriesKey, label);
        }
        else if(this.chart instanceof BarChart)
        {
            ((BarChart)this.chart).addRangeCategorySeries(rangeData, lowerPath, upperPath, 
                                                               labelPath, RangeCategoryDataItemType.RANGE_AREA, 
                                                               ColorUtility.convertToNative(rangeColor), ColorUtility.convertToNative(this.getTheme().getCFMidColor()), 
                                                               YAxisLocation.LEFT, seriesKey, label);
        }
    }
    
    @Override
    protected void processOutliersColumn(double[] outliers, Object[] outlierLabels, String outlierLabel, String outlierSeriesKey, int colIndex)
    {
        // render outlier items
        int highlightColor = this.getTheme().getHighlightColor();
        // Outliers are plotted as OUTLIER_POINT items in the theme highlight color on the left
        // axis. The CategoryChart call uses a shorter addSeries overload than the BarChart one,
        // and any other chart type gets no outliers.
        if(this.chart instanceof CategoryChart)
        {
            ((CategoryChart)this.chart).addSeries(outliers, outlierLabels, CategoryDataItemType.OUTLIER_POINT, 
                                                       ColorUtility.convertToNative(highlightColor), YAxisLocation.LEFT, outlierSeriesKey, outlierLabel);
        }
        else if(this.chart instanceof BarChart)
        {
            ((BarChart)this.chart).addSeries(outliers, outlierLabels, CategoryDataItemType.OUTLIER_POINT, 
                                                  ColorUtility.convertToNative(highlightColor), YAxisLocation.LEFT, false, outlierSeriesKey, outlierLabel, ColorUtility.convertToNative(highlightColor), 0);
        }
    }
    
    @Override
    protected void setTrendLine(String label, int color)
    {
        super.setTrendLine(label, color);
        
        DashboardTrendlineType trendlineType = this.getSettings().getTrendlineType();
        // The base runs first. A category trendline is then added only when a trendline type is
        // chosen and the chart isn't stacked, drawn in the series color darkened by 0.2.
        if(trendlineType != DashboardTrendlineType.NONE && this.isStacked == false)
        {
            int trendlineColor = ColorUtility.darkenColor(color, 0.2d);
            
            ((CategoryChartBase)this.chart).addTrendline(label, VisualizationHelper.resolveTrendlineType(trendlineType), ColorUtility.convertToNative(trendlineColor));
        }
    }

    protected void addSeries(double[] values, Object[] labels, String label, String seriesKey, int color, int outlineColor, float thickness)
    {
        VisualizationType widgetType = this.widgetWrapper.widgetType;
        // Recomputed on each call from the widget type, so the flag matches the series just added.
        this.isStacked = (widgetType == VisualizationType.STACKED_AREA_CHART || widgetType == VisualizationType.STACKED_COLUMN_CHART);
    
        CategoryChart chart = (CategoryChart)this.chart;
        
        // For stacked types the first series is added as a normal series and each later one is
        // stacked onto the key of series 0. Example: a stacked column chart with three measures
        // adds one COLUMN series, then stacks the second and third on its key.
        if(this.isStacked && chart.getSeriesCount() > 0)
        {
            chart.setStack100ModeEnabled(this.isStackMode100Enabled(this.getSettings().getIsPercentageDistributed(), widgetType));
            
            chart.addStackWithValuesTo(chart.getSeriesKeyAt(0), values, ColorUtility.convertToNative(color), seriesKey, label, ColorUtility.convertToNative(outlineColor), thickness);
        }
        else
        {
            // COLUMN is the default for any widget type not matched below, STACKED_COLUMN_CHART
            // included; STACKED_AREA_CHART maps to AREA for its first series.
            CategoryDataItemType type = CategoryDataItemType.COLUMN;
            if(widgetType == VisualizationType.AREA_CHART || widgetType == VisualizationType.STACKED_AREA_CHART)
            {
                type = CategoryDataItemType.AREA;
            }
            else if(widgetType == VisualizationType.LINE_CHART)
            {
                type = CategoryDataItemType.LINE;
            }
            else if(widgetType == VisualizationType.SPLINE_CHART)
            {
                type = CategoryDataItemType.SPLINE;
            }
            else if(widgetType == VisualizationType.SPLINE_AREA_CHART)
            {
                type = CategoryDataItemType.SPLINE_AREA;
            }
            else if(widgetType == VisualizationType.STEP_LINE_CHART)
            {
                type = CategoryDataItemType.STEP_LINE;
            }
            else if(widgetType == VisualizationType.STEP_AREA_CHART)
            {
                type = CategoryDataItemType.STEP_AREA;
            }
            
            // Non-stacked series, and the first series of a stacked chart, are plotted on the left
            // axis.
            chart.addSeries(values, labels, 
                            type, ColorUtility.convertToNative(color), YAxisLocation.LEFT, false, seriesKey, label, ColorUtility.convertToNative(outlineColor), thickness);        
        }
    }
    
    /**
     * Only STACKED_AREA_CHART, STACKED_COLUMN_CHART and STACKED_BAR_CHART can be in 100% mode. A
     * value set in the designer wins; when it is unset, only stacked area defaults to true.
     * Examples: stacked column with no value gives false, stacked area with no value gives true,
     * and a line chart gives false even when the value is true.
     */
    protected boolean isStackMode100Enabled(Boolean isEnabledInDesigner, VisualizationType type)
    {
        if(type == VisualizationType.STACKED_AREA_CHART ||
           type == VisualizationType.STACKED_COLUMN_CHART ||
           type == VisualizationType.STACKED_BAR_CHART)
        {
            if(!NativeDataLayerUtility.isNullBool(isEnabledInDesigner))
            {
                return NativeDataLayerUtility.toBoolean(isEnabledInDesigner);
            }
            else
            {
                // when isPercentageDistributed is not set, we default to true for stacked area chart type only
                if(type == VisualizationType.STACKED_AREA_CHART)
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    @Override
    protected ArrayList extractToolTipInfo(Object userData)
    {
        // Stacked charts, and composite charts with a stacked-column part, get one popup item per
        // TooltipItem, built from the table's column labels and formatted cells. Other charts use
        // the base items. Both paths append a total through addTotalToTooltips. A stacked chart
        // whose userData is not a non-empty ArrayList yields null.
        boolean isCompositeStacked = false;
        
        if(this.getSettings().getChartType() == DashboardChartType.COMPOSITE)
        {
            isCompositeStacked = this.getSettings().getCompositeChartType1() == DashboardChartType.STACKED_COLUMN || 
                                 this.getSettings().getCompositeChartType2() == DashboardChartType.STACKED_COLUMN;
        }
    
        if(this.isStacked || isCompositeStacked)
        {
            if(userData instanceof ArrayList)
            {
                ArrayList mobileInfo = (ArrayList)userData;
                if(mobileInfo.size() > 0)
                {
                    ArrayList allInfo = new ArrayList();
                    
                    for(int i = 0, ilen = mobileInfo.size(); i < ilen; i++)
                    {
                        // Assumes each element is a TooltipItem; spacer entries become popup
                        // spacers and skip the column lookup.
                        TooltipItem info = (TooltipItem)mobileInfo.get(i);
                        if(info.isSpacer)
                        {
                            allInfo.add(new CPPopupListItemSpacer());
                        }
                        else
                        {
                            String key = info.seriesKey;
                           
                            // fall back to matching the title when the series key isn't a column name
                            int colIndex = DataTableResultHelper.resolveColumnIndexForFieldName(this.widgetWrapper.getData(), info.seriesKey);
                            if(colIndex == -1)
                            {
                                colIndex = DataTableResultHelper.resolveColumnIndexForFieldName(this.widgetWrapper.getData(), info.title);
                                // The title also becomes the key used for the label fallback and
                                // the link data.
                                key = info.title;
                            }
                            
                            // If neither lookup resolves (colIndex -1), the key stands in for the
                            // title and the value stays null.
                            String title = colIndex >= 0 ? this.widgetWrapper.getData().getTable().getColumn(colIndex).getLabel() : key;
                            
                            // null hedge
                            if(title == null)
                            {
                                title = key;
                            }
                            
                            // use the formatted cell value
                            String stringValue = colIndex >= 0 ? DataTableResultHelper.getCellFormattedValue(this.widgetWrapper.getData(), info.index, colIndex) : null;
                            
                            // display percentage info in stacked 100 mode
                            if(this.isStackMode100Enabled(this.getSettings().getIsPercentageDistributed(), this.widgetWrapper.widgetType))
                            {
                                // Example: a value of "1,200" with percentage p shows as "1,200
                                // (p)", and a null value becomes just " (p)".
                                stringValue = (stringValue == null ? "" : stringValue) + " (" + info.percentage + ")";
                            }
                            
                            if(this.categoryAction != null)
                            {
                                // Captures the row index and the resolved key. The block reads
                                // them back from the object it is given, links through the
                                // category action with the widget's trigger, data and data spec,
                                // and returns true.
                                final DashboardLinkData data = new DashboardLinkData(info.index, key);
                                
                                TooltipPopupItem item = new TooltipPopupItem(title, stringValue, info.color, data, new CancellableObjectBlock() {
                                        public boolean invoke(Object o)
                                        {
                                            DashboardLinkData data = (DashboardLinkData)o;
                                            
                                            linkDashboard(CategoryChartVisualization.this.categoryAction, CategoryChartVisualization.this.widgetWrapper.widget.getActionsModel().getTrigger(), CategoryChartVisualization.this.widgetWrapper.getData(), CategoryChartVisualization.this.widgetWrapper.widget.getVisualizationDataSpec(), data.index, data.title);
                                            return true;
                                        }
                                    }, ChartsUtility.getIconShape(info.seriesType));
                                
                                allInfo.add(item);
                            }
                            else
                            {
                                // Without a category action the item carries no link data and no
                                // action.
                                TooltipPopupItem item = new TooltipPopupItem(title, stringValue, info.color, null, null, ChartsUtility.getIconShape(info.seriesType));
                                
                                allInfo.add(item);
                            }
                        }
                    }
                    
                    // add tooltip total value to stacked charts
                    this.addTotalToTooltips(userData, allInfo);
                
                    return allInfo;
                }
            }
        }
        else
        {
            ArrayList info = super.extractToolTipInfo(userData);
            
            // always show tooltip total
            this.addTotalToTooltips(userData, info);
            
            return info;
        }
        
        return null;
    }

    @Override
    protected CPPoint getTooltipOriginPoint(Object userData, int touchX, int touchY)
    {
        return this.getOriginPoint(userData, touchX, touchY, false);
    }
    
    @Override
    protected CPPoint getSecondaryTooltipOriginPoint(Object userData, int touchX, int touchY)
    {
        return this.getOriginPoint(userData, touchX, touchY, true);
    }
    
    /**
     * Chooses where a tooltip is anchored. Column, step, candlestick and OHLC types pin vertically
     * with the second argument true, bar types pin horizontally, and other types pin vertically
     * with it false. The last argument is !isPrimary, so getTooltipOriginPoint (passing false)
     * sends true and getSecondaryTooltipOriginPoint (passing true) sends false.
     */
    protected CPPoint getOriginPoint(final Object userData, final int touchX, final int touchY, boolean isPrimary)
    {
        if(userData instanceof ArrayList)
        {
            ArrayList mobileInfo = (ArrayList)userData;
            
            if(mobileInfo.size() > 0)
            {
                switch(this.widgetWrapper.widgetType)
                {
                    case COMPOSITE_CHART:
                        // A composite chart counts as column-like when either of its two types is
                        // column, stacked column, step line or step area, the first type being
                        // checked before the second. Every branch returns, so control never falls
                        // into COLUMN_CHART.
                        switch(this.getSettings().getCompositeChartType1())
                        {
                            case COLUMN:
                            case STACKED_COLUMN:
                            case STEP_LINE:
                            case STEP_AREA:
                                return this.getVerticallyPinnedTooltipPoint(mobileInfo, true, !isPrimary);
                            default:
                                switch(this.getSettings().getCompositeChartType2())
                                {
                                    case COLUMN:
                                    case STACKED_COLUMN:
                                    case STEP_LINE:
                                    case STEP_AREA:
                                        return this.getVerticallyPinnedTooltipPoint(mobileInfo, true, !isPrimary);
                                    default:
                                        return this.getVerticallyPinnedTooltipPoint(mobileInfo, false, !isPrimary);
                                }
                        }
                    case COLUMN_CHART:
                    case STACKED_COLUMN_CHART:
                    case STEP_LINE_CHART:
                    case STEP_AREA_CHART:
                    case CANDLESTICK_CHART:
                    case OHLC_CHART:
                        return this.getVerticallyPinnedTooltipPoint(mobileInfo, true, !isPrimary);
                    case BAR_CHART:
                    case STACKED_BAR_CHART:
                        return this.getHorizontallyPinnedTooltipPoint(mobileInfo, true, !isPrimary);
                    default:
                        return this.getVerticallyPinnedTooltipPoint(mobileInfo, false, !isPrimary);
                }
            }
        }
    
        // With no tooltip items the raw touch point is used unchanged.
        return new CPPoint(touchX, touchY);
    }
}
