/*
 * Maps the dashboard model's visualization settings to and from the editor's VisualizationType
 * enum. It also builds what goes with each type: default settings, settings-editor providers,
 * renderer objects, icons and picker lists. Static fields filled once by the static initializer
 * hold two string vocabularies: settings type strings, stored in VisualizationSettings and read by
 * resolveType, and short identifiers converted by uniqueIdentifier and resolveTypeWithUID.
 * createSettings stamps the settings type string first and then calls updateSettingsType, which
 * dispatches on that string to set the chart or gauge subtype. The remaining methods translate
 * enums, strings, colors, degrees and sizes for charts, maps and forecasting.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.CategoryDataItemType;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.mobilechart.GaugeShape;
import com.lorvotor.mobilechart.ScatterDataItemType;
import com.lorvotor.mobilechart.SliceLabelType;
import com.lorvotor.mobilechart.TrendlineType;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBoundValueType;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardChoroplethMapColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardContentModeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFontSizeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGaugeViewType;
import com.lorvotor.reportplus.dashboardmodel.DashboardLabelDisplayMode;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardScatterMapColorizationModeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTextAlignment;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;
import com.lorvotor.reportplus.dashboardmodel.FinancialSettings;
import com.lorvotor.reportplus.dashboardmodel.GaugeBand;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationStyle;
import com.lorvotor.reportplus.dashboardmodel.HeatMapLayersSettings;
import com.lorvotor.reportplus.dashboardmodel.HeatMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SingleRowVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.JsonObjectWrapper;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

/**
 * Helper methods for the different supported visualizations.
 */
public class VisualizationHelper
{
    /**
     * Cached picker lists built by getVisualizationPickerItems, one for each value of its xmla
     * flag. Each is null until first built, and both are reset to null together when the localized
     * most-popular heading text changes.
     */
    static ArrayList _nonXmlaItems;
    static ArrayList _xmlaItems;
    
    /**
     * Short identifier strings that uniqueIdentifier produces and resolveTypeWithUID matches
     * exactly and case-sensitively. Each value must stay distinct so that the round trip from type
     * to identifier and back returns the same type.
     */
    private static String areaChartId;
    private static String barChartId;
    /**
     * Public and non-final, so any caller can change the shading step that resolveBrushForIndex
     * multiplies by its pass factors. The static initializer sets it to 0.1.
     */
    public static double BRUSH_SHADING_FACTOR;
    private static String bubbleChartId;
    private static String bulletGraphId;
    private static String candleChartId;
    private static String choroplethMapId;
    private static String columnChartId;
    private static String compositeChartId;
    private static String doughnutChartId;
    private static String funnelChartId;
    private static String gridId;
    private static String hdScatterMapId;
    private static String heatMapId;
    private static String imageId;
    private static String indicatorId ;
    private static String indicatorTargetId ;
    private static String jsExtId;
    private static String labelGaugeId;
    private static String linearGaugeId;
    private static String lineChartId;
    private static String mapId;
    private static String newHeatMapId;
    private static String ohlcChartId;
    private static String pieChartId;
    private static String pivotId;
    private static String polarLineChartId;
    private static String radialLineChartId;
    private static String radialGaugeId;
    private static String rawDataId;
    private static String scatterChartId;
    private static String scatterMapId;
    private static String scriptPythonId;
    private static String scriptRId;
    private static String singleRowId;
    private static String sparklineId;
    private static String splineAreaChartId;
    private static String splineChartId;
    private static String stackAreaChartId;
    private static String stackBarChartId;
    private static String stackColChartId;
    private static String stepAreaChartId;
    private static String stepLineChartId;
    private static String textBoxId;
    private static String timeSeriesChartId;
    private static String treeMapId;

    /**
     * Settings type strings stored on VisualizationSettings. resolveType, resolveSettingsType,
     * updateSettingsType and createVisualizationSettingsProvider all compare against these exact
     * values, so changing one changes how existing settings are read.
     */
    private static String visTypeChart;
    private static String visTypeChoroplethMap;
    private static String visTypeGauge;
    private static String visTypeGrid;
    private static String visTypeHeatMap;
    private static String visTypeImage;
    private static String visTypeIndicator;
    private static String visTypeIndicatorTarget;
    private static String visTypeJsExtension;
    private static String visTypeMap;
    private static String visTypePivot;
    private static String visTypeScatterMap;
    private static String visTypeScriptPython;
    private static String visTypeScriptR;
    private static String visTypeSingleRow;
    private static String visTypeSparkline;
    private static String visTypeTextBox;
    private static String visTypeTreeMap;
    
    /**
     * Runs once when the class loads, before any static method can read these fields, so every
     * identifier and type string is set before first use.
     */
    static
    {
        // Assigns a field declared further down. Java permits a forward assignment in a static
        // initializer, and because that declaration has no initializer of its own, the value
        // stored here is kept. It seeds the cache key that getVisualizationPickerItems compares
        // against.
        _latestLocalizedMostPopular = NativeEMLocalizeUtil.localize(EMLocalizationKeys.mostPopular);

        VisualizationHelper.areaChartId = "Area";
        VisualizationHelper.barChartId = "Bar";
        VisualizationHelper.BRUSH_SHADING_FACTOR = 0.1d;
        VisualizationHelper.bubbleChartId = "Bubble";
        VisualizationHelper.bulletGraphId = "BulletGraph";
        VisualizationHelper.candleChartId = "Candle";
        VisualizationHelper.choroplethMapId = "Choropleth";
        VisualizationHelper.columnChartId = "Column";
        VisualizationHelper.compositeChartId = "CompositeChart";
        VisualizationHelper.doughnutChartId = "Doughnut";
        VisualizationHelper.funnelChartId = "Funnel";
        VisualizationHelper.gridId = "Grid";
        VisualizationHelper.hdScatterMapId = "HDScatterMap";
        VisualizationHelper.heatMapId = "HeatMap";
        VisualizationHelper.imageId = "Image";
        VisualizationHelper.indicatorId = "Indicator";
        VisualizationHelper.indicatorTargetId = "IndicatorTarget";
        VisualizationHelper.jsExtId = "JSExt";
        VisualizationHelper.labelGaugeId = "LabelGauge";
        VisualizationHelper.linearGaugeId = "LinearGauge";
        VisualizationHelper.lineChartId = "Line";
        VisualizationHelper.mapId = "Map";
        VisualizationHelper.newHeatMapId = "NewHeatMap";
        VisualizationHelper.ohlcChartId = "OHLC";
        VisualizationHelper.pieChartId = "Pie";
        VisualizationHelper.pivotId = "Pivot";
        VisualizationHelper.polarLineChartId = "Polar";
        VisualizationHelper.radialLineChartId = "Radial";
        VisualizationHelper.radialGaugeId = "RadialGauge";
        VisualizationHelper.rawDataId = "RawData";
        VisualizationHelper.scatterChartId = "Scatter";
        VisualizationHelper.scatterMapId = "ScatterMap";
        VisualizationHelper.scriptPythonId = "PythonScript";
        VisualizationHelper.scriptRId = "RScript";
        VisualizationHelper.singleRowId = "SingleRow";
        VisualizationHelper.sparklineId = "Sparkline";
        VisualizationHelper.splineAreaChartId = "SplineArea";
        VisualizationHelper.splineChartId = "Spline";
        VisualizationHelper.stackAreaChartId = "StackArea";
        VisualizationHelper.stackBarChartId = "StackBar";
        VisualizationHelper.stackColChartId = "StackCol";
        VisualizationHelper.stepAreaChartId = "StepArea";
        VisualizationHelper.stepLineChartId = "StepLine";
        VisualizationHelper.textBoxId = "TextBox";
        VisualizationHelper.timeSeriesChartId = "TimeSeries";
        VisualizationHelper.treeMapId = "TreeMap";

        VisualizationHelper.visTypeChart = "CHART";
        VisualizationHelper.visTypeChoroplethMap = "CHOROPLETH_MAP";
        VisualizationHelper.visTypeGauge = "GAUGE";
        VisualizationHelper.visTypeGrid = "GRID";
        VisualizationHelper.visTypeHeatMap = "HEAT_MAP";
        VisualizationHelper.visTypeImage = "IMAGE";
        VisualizationHelper.visTypeIndicator = "INDICATOR";
        VisualizationHelper.visTypeIndicatorTarget = "INDICATOR_TARGET";
        VisualizationHelper.visTypeJsExtension = "JS_EXTENSION";
        VisualizationHelper.visTypeMap = "MAP";
        VisualizationHelper.visTypePivot = "PIVOT";
        VisualizationHelper.visTypeScatterMap = "SCATTER_MAP";
        VisualizationHelper.visTypeScriptPython = "PYTHON_SCRIPT";
        VisualizationHelper.visTypeScriptR = "R_SCRIPT";
        VisualizationHelper.visTypeSingleRow = "SINGLE_ROW";
        VisualizationHelper.visTypeSparkline = "SPARKLINE";
        VisualizationHelper.visTypeTextBox = "TEXT_BOX";
        VisualizationHelper.visTypeTreeMap = "TREE_MAP";
    }

    /**
     * Last localized text of the most-popular heading. getVisualizationPickerItems treats a change
     * in this text as a language change and discards both cached lists.
     */
    static String _latestLocalizedMostPopular;

    /**
     * Passes the given key to NativeEMLocalizeUtil and returns its result unchanged.
     */
    public static String resolveTitle(String t)
    {
        return NativeEMLocalizeUtil.localize(t);
    }

    /**
     * Resolves the visualization type of the given settings.
     * @param settings
     * @return Resolved visualization type of given setting.
     */
    public static VisualizationType resolveType(VisualizationSettings settings)
    {
        // Fallback for a settings type string outside the eighteen known ones. It is also kept for
        // a gauge whose view type matches none of the four gauge cases.
        VisualizationType result = VisualizationType.AREA_CHART;
        // A null type string would make the first equals call throw NullPointerException.
        String type = settings.getVisualizationType();


        if (type.equals(VisualizationHelper.visTypeChart))
        {
            // Chart settings carry their subtype in getChartType, and convertTolVisualizationType
            // maps it; for example, STACKED_BAR becomes STACKED_BAR_CHART. The cast throws
            // ClassCastException if an object labelled CHART is not ChartVisualizationSettings.
            result = VisualizationHelper.convertTolVisualizationType(((ChartVisualizationSettings)settings).getChartType());
        }
        else if (type.equals(VisualizationHelper.visTypeGauge))
        {
            // All gauge kinds share one type string, so the view type chooses among the four gauge
            // visualizations; SINGLE_VALUE is reported as LABEL_GAUGE.
            switch (((GaugeVisualizationSettings)settings).getViewType())
            {
                case BULLET_GRAPH:
                    result = VisualizationType.BULLET_GRAPH;
                    break;
                case LINEAR:
                    result = VisualizationType.LINEAR_GAUGE;
                    break;
                case CIRCULAR:
                    result = VisualizationType.RADIAL_GAUGE;
                    break;
                case SINGLE_VALUE:
                    result = VisualizationType.LABEL_GAUGE;
                    break;
                default:
                    break;
            }

        }
        else if (type.equals(VisualizationHelper.visTypeGrid))
        {
            result = VisualizationType.GRID;
        }
        else if (type.equals(VisualizationHelper.visTypeTreeMap))
        {
            result = VisualizationType.TREE_MAP;
        }
        else if (type.equals(VisualizationHelper.visTypeImage))
        {
            result = VisualizationType.IMAGE;
        }
        else if (type.equals(VisualizationHelper.visTypeJsExtension))
        {
            result = VisualizationType.JSEXTENSION;
        }
        else if (type.equals(VisualizationHelper.visTypeMap))
        {
            result = VisualizationType.MAP;
        }
        else if (type.equals(VisualizationHelper.visTypeHeatMap))
        {
            result = VisualizationType.HEAT_MAP;
        }
        else if (type.equals(VisualizationHelper.visTypeChoroplethMap))
        {
            result = VisualizationType.CHOROPLETH_MAP;
        }
        else if (type.equals(VisualizationHelper.visTypeScatterMap))
        {
            result = VisualizationType.SCATTER_MAP;
        }
        else if (type.equals(VisualizationHelper.visTypeSingleRow))
        {
            result = VisualizationType.SINGLE_ROW;
        }
        else if (type.equals(VisualizationHelper.visTypeIndicator))
        {
            result = VisualizationType.INDICATOR;
        }
        else if (type.equals(VisualizationHelper.visTypeIndicatorTarget))
        {
            result = VisualizationType.INDICATOR_TARGET;
        }
        else if (type.equals(VisualizationHelper.visTypeSparkline))
        {
            result = VisualizationType.SPARKLINE;
        }
        else if (type.equals(VisualizationHelper.visTypePivot))
        {
            result = VisualizationType.PIVOT;
        }
        else if (type.equals(VisualizationHelper.visTypeTextBox))
        {
            result = VisualizationType.TEXT_BOX;
        }
        else if (type.equals(VisualizationHelper.visTypeScriptR))
        {
            result = VisualizationType.SCRIPT_R;
        }
        else if (type.equals(VisualizationHelper.visTypeScriptPython))
        {
            result = VisualizationType.SCRIPT_PYTHON;
        }

        return result;
    }

    /**
     * Resolve the vizualization settings type for a visualization type.
     * @param type
     * @return Resolved vizualization settings type for given visualization type.
     */
    public static String resolveSettingsType(VisualizationType type)
    {
        // Inverse of resolveType at the level of settings classes: several visualization types
        // collapse onto one string. All four gauge kinds return GAUGE, and every type not named
        // here, including each chart kind, TEXT_BOX and RAW_DATA, returns CHART. The chosen
        // subtype is restored separately by updateSettingsType.
        if (type == VisualizationType.GRID)
        {
            return VisualizationHelper.visTypeGrid;
        }
        else if (type == VisualizationType.LABEL_GAUGE || type == VisualizationType.RADIAL_GAUGE || type == VisualizationType.LINEAR_GAUGE || type == VisualizationType.BULLET_GRAPH)
        {
            return VisualizationHelper.visTypeGauge;
        }
        else if (type == VisualizationType.TREE_MAP)
        {
            return VisualizationHelper.visTypeTreeMap;
        }
        else if (type == VisualizationType.IMAGE)
        {
            return VisualizationHelper.visTypeImage;
        }
        else if (type == VisualizationType.JSEXTENSION)
        {
            return VisualizationHelper.visTypeJsExtension;
        }
        else if (type == VisualizationType.MAP)
        {
            return VisualizationHelper.visTypeMap;
        }
        else if (type == VisualizationType.HEAT_MAP)
        {
            return VisualizationHelper.visTypeHeatMap;
        }
        else if (type == VisualizationType.CHOROPLETH_MAP)
        {
            return VisualizationHelper.visTypeChoroplethMap;
        }
        else if (type == VisualizationType.SCATTER_MAP)
        {
            return VisualizationHelper.visTypeScatterMap;
        }
        else if (type == VisualizationType.SINGLE_ROW)
        {
            return VisualizationHelper.visTypeSingleRow;
        }
        else if (type == VisualizationType.INDICATOR)
        {
            return VisualizationHelper.visTypeIndicator;
        }
        else if (type == VisualizationType.INDICATOR_TARGET)
        {
            return VisualizationHelper.visTypeIndicatorTarget;
        }
        else if (type == VisualizationType.PIVOT)
        {
            return VisualizationHelper.visTypePivot;
        }
        else if (type == VisualizationType.SPARKLINE)
        {
            return VisualizationHelper.visTypeSparkline;
        }
        else if (type == VisualizationType.SCRIPT_R)
        {
            return VisualizationHelper.visTypeScriptR;
        }
        else if (type == VisualizationType.SCRIPT_PYTHON)
        {
            return VisualizationHelper.visTypeScriptPython;
        }
        else
        {
            // default
            return VisualizationHelper.visTypeChart;
        }
    }

    /**
     * Builds the visualization picker list. Each item pairs a type with a localized section
     * heading, and a type can appear under several headings. When xmla is true, GRID, IMAGE and
     * TIME_SERIES_CHART are left out of every section. Results are cached per flag, and the cached
     * ArrayList instance itself is returned, so all callers share one list.
     */
    static public ArrayList getVisualizationPickerItems(boolean xmla)
    {
        // The heading is localized again on each call, so a language change can be detected by
        // comparing this text with the stored one.
        String currentMostPopular = NativeEMLocalizeUtil.localize(EMLocalizationKeys.mostPopular);
        // A cached list is reused only when the heading text is unchanged and a list for this flag
        // already exists; in every other case a fresh list is built below.
        if (VisualizationHelper._latestLocalizedMostPopular.equals(currentMostPopular))
        {
            if (xmla)
            {
                if (VisualizationHelper._xmlaItems != null)
                {
                    return VisualizationHelper._xmlaItems;
                }
            }
            else
            {
                if (VisualizationHelper._nonXmlaItems != null)
                {
                    return VisualizationHelper._nonXmlaItems;
                }
            }
        }
        else
        {
            // Remembers the new heading text and drops both cached lists. The list built below is
            // then stored for this xmla flag.
            VisualizationHelper._latestLocalizedMostPopular = currentMostPopular;
            VisualizationHelper._xmlaItems = null;
            VisualizationHelper._nonXmlaItems = null;
        }

        // Totals for the finished list: 46 items when xmla is false and 40 when it is true, plus
        // one in either case when the scatter map feature is supported.
        ArrayList items = new ArrayList();

        // Most Popular
        String heading = currentMostPopular;
        // The most-popular section holds 11 items without xmla and 8 with it, because GRID, IMAGE
        // and TIME_SERIES_CHART are skipped.
        if (!xmla)
        {
            items.add(new RPVisualizationPickerItem(VisualizationType.GRID, heading));
        }
        items.add(new RPVisualizationPickerItem(VisualizationType.PIVOT, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.COLUMN_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.BAR_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.LABEL_GAUGE, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.SINGLE_ROW, heading));
        if(!xmla)
        {
        	items.add(new RPVisualizationPickerItem(VisualizationType.IMAGE, heading));
        }
        items.add(new RPVisualizationPickerItem(VisualizationType.PIE_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.LINE_CHART, heading));
        if(!xmla)
        {
        	items.add(new RPVisualizationPickerItem(VisualizationType.TIME_SERIES_CHART, heading));
        }
        items.add(new RPVisualizationPickerItem(VisualizationType.RADIAL_GAUGE, heading));

        // Grids
        heading = NativeEMLocalizeUtil.localize(EMLocalizationKeys.grids);
        // The grids section repeats GRID, PIVOT and SINGLE_ROW from the most-popular section; GRID
        // again depends on the xmla flag.
        if (!xmla)
        {
            items.add(new RPVisualizationPickerItem(VisualizationType.GRID, heading));
        }
        items.add(new RPVisualizationPickerItem(VisualizationType.PIVOT, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.SINGLE_ROW, heading));

        // Category
        heading = NativeEMLocalizeUtil.localize(EMLocalizationKeys.category);
        // The category section is the same 15 chart types for both flag values.
        items.add(new RPVisualizationPickerItem(VisualizationType.COLUMN_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.BAR_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.PIE_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.DOUGHNUT_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.FUNNEL_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.COMPOSITE_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.STACKED_COLUMN_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.STACKED_BAR_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.STACKED_AREA_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.AREA_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.LINE_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.STEP_AREA_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.STEP_LINE_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.SPLINE_AREA_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.SPLINE_CHART, heading));

        // Gauges
        heading = NativeEMLocalizeUtil.localize(EMLocalizationKeys.gauges);
        // The gauges section lists the two indicator types alongside the four gauge kinds.
        items.add(new RPVisualizationPickerItem(VisualizationType.LINEAR_GAUGE, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.RADIAL_GAUGE, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.LABEL_GAUGE, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.BULLET_GRAPH, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.INDICATOR, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.INDICATOR_TARGET, heading));

        // Maps
        heading = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maps);
        items.add(new RPVisualizationPickerItem(VisualizationType.CHOROPLETH_MAP, heading));
        // Evaluated only while a list is being built. A cached list keeps whatever this feature
        // check returned at build time until the heading text changes.
        if (EMFeaturesUtility.supportsScatterMapVisualization())
        {
            items.add(new RPVisualizationPickerItem(VisualizationType.SCATTER_MAP, heading));
        }

        items.add(new RPVisualizationPickerItem(VisualizationType.TREE_MAP, heading));

        // Scatter
        heading = NativeEMLocalizeUtil.localize(EMLocalizationKeys.scatter);
        items.add(new RPVisualizationPickerItem(VisualizationType.BUBBLE_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.SCATTER_CHART, heading));

        // Financial
        heading = NativeEMLocalizeUtil.localize(EMLocalizationKeys.financial);
        items.add(new RPVisualizationPickerItem(VisualizationType.OHLC_CHART, heading));
        items.add(new RPVisualizationPickerItem(VisualizationType.CANDLESTICK_CHART, heading));
        
        // Time Series
        if (!xmla)
        {
            // The time section exists only without xmla, so its heading is localized only in that
            // case.
            heading = NativeEMLocalizeUtil.localize(EMLocalizationKeys.time);
            items.add(new RPVisualizationPickerItem(VisualizationType.TIME_SERIES_CHART, heading));
        }

        // Other
        heading = NativeEMLocalizeUtil.localize(EMLocalizationKeys.other);
        // The other section holds RADIAL_LINE_CHART, SPARKLINE and JSEXTENSION, with IMAGE between
        // the first two unless xmla is set.
        items.add(new RPVisualizationPickerItem(VisualizationType.RADIAL_LINE_CHART, heading));

        if (!xmla)
        {
        	items.add(new RPVisualizationPickerItem(VisualizationType.IMAGE, heading));
        }
        
        items.add(new RPVisualizationPickerItem(VisualizationType.SPARKLINE, heading));
        
        items.add(new RPVisualizationPickerItem(VisualizationType.JSEXTENSION, heading));

        // Stores the new list under the flag that built it; the other flag's slot is left as it
        // is.
        if (xmla)
        {
            VisualizationHelper._xmlaItems = items;
        }
        else
        {
            VisualizationHelper._nonXmlaItems = items;
        }
        return items;
    }

    /**
     * Returns true if the DashboardChartType passed in is a Financial chart
     * @returns boolean
     */
    public static boolean isFinancialChart(DashboardChartType type)
    {
        // Only OHLC and CANDLESTICK count, the same pair that isFinancialVisualization accepts on
        // the VisualizationType side.
        if (type == DashboardChartType.OHLC || type == DashboardChartType.CANDLESTICK)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns true if the VisualizationType passed in is a Financial chart
     * @returns boolean
     */
    public static boolean isFinancialVisualization(VisualizationType type)
    {
        if (type == VisualizationType.OHLC_CHART || type == VisualizationType.CANDLESTICK_CHART)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns true if the DashboardChartType passed in is a Category based
     * chart
     * @returns boolean
     */
    public static boolean isCategoryChart(DashboardChartType type)
    {
        // Twelve chart types, matching isCategoryVisualization one for one. BAR and STACKED_BAR
        // count as category charts, while PIE, DOUGHNUT, FUNNEL, COMPOSITE, the financial types
        // and the scatter types do not.
        if (type == DashboardChartType.AREA ||
                type == DashboardChartType.COLUMN ||
                type == DashboardChartType.LINE ||
                type == DashboardChartType.STACKED_AREA ||
                type == DashboardChartType.STACKED_COLUMN ||
                type == DashboardChartType.STEP_AREA ||
                type == DashboardChartType.STEP_LINE ||
                type == DashboardChartType.BAR ||
                type == DashboardChartType.STACKED_BAR ||
                type == DashboardChartType.SPLINE ||
                type == DashboardChartType.SPLINE_AREA ||
                type == DashboardChartType.TIME_SERIES)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns true if the VisualizationType passed in is a Category based
     * chart
     * @returns boolean
     */
    public static boolean isCategoryVisualization(VisualizationType type)
    {
        // Must stay in step with isCategoryChart: each of these twelve types is what
        // convertTolVisualizationType returns for the matching DashboardChartType.
        if (type == VisualizationType.AREA_CHART ||
                type == VisualizationType.COLUMN_CHART ||
                type == VisualizationType.LINE_CHART ||
                type == VisualizationType.STACKED_AREA_CHART ||
                type == VisualizationType.STACKED_COLUMN_CHART ||
                type == VisualizationType.STEP_AREA_CHART ||
                type == VisualizationType.STEP_LINE_CHART ||
                type == VisualizationType.BAR_CHART ||
                type == VisualizationType.STACKED_BAR_CHART ||
                type == VisualizationType.SPLINE_CHART ||
                type == VisualizationType.SPLINE_AREA_CHART ||
                type == VisualizationType.TIME_SERIES_CHART)
        {
            return true;
        }

        return false;
    }

    /**
     * A widget that has no visualization settings yet gets the settings of its visualization type.
     */
    public static void applyConfigurableSettingsToVisualization(WidgetWrapper wrapper)
    {
        // Existing settings are never replaced, and nothing happens while the wrapper has no
        // widget type. The wrapper's widget must not be null, or the first call throws.
        if (wrapper.widget.getVisualizationSettings() == null && wrapper.widgetType != null)
        {
            wrapper.widget.setVisualizationSettings(createSettings(wrapper.widgetType));
        }
    }

    /**
     * Creates visualization settings instance for a given visualization type.
     * @param type
     * @return Created new settings instance.
     */
    public static VisualizationSettings createSettings(VisualizationType type)
    {
        VisualizationSettings settings = null;
        // Grid, pivot and sparkline settings share GridVisualizationSettings as a base, so one
        // block creates the right subclass and then gives all three the same style defaults.
        if (type == VisualizationType.GRID ||
            type == VisualizationType.PIVOT ||
            type == VisualizationType.SPARKLINE)
        {
            GridVisualizationSettings gvs = null;

            if (type == VisualizationType.PIVOT)
            {
                gvs = new PivotVisualizationSettings();
            }
            else if (type == VisualizationType.SPARKLINE)
            {
                gvs = new SparklineVisualizationSettings();
            }
            else
            {
                gvs = new GridVisualizationSettings();
            }
            
            // Defaults shared by the three grid kinds: grand totals shown, numbers right-aligned,
            // text and dates left-aligned, and no fixed left columns.
            gvs.setHideGrandTotals(false);
            gvs.setStyle(new GridVisualizationStyle());
            gvs.getStyle().setNumericAlignment(DashboardTextAlignment.RIGHT);
            gvs.getStyle().setTextAlignment(DashboardTextAlignment.LEFT);
            gvs.getStyle().setDateAlignment(DashboardTextAlignment.LEFT);
            gvs.getStyle().setFixedLeftColumns(false);

            settings = gvs;
            // Sets the same string that resolveSettingsType returns for these three types, so the
            // reset at the end of the method leaves it unchanged.
            settings.setVisualizationType((type == VisualizationType.PIVOT ? VisualizationHelper.visTypePivot : type == VisualizationType.SPARKLINE ? VisualizationHelper.visTypeSparkline : VisualizationHelper.visTypeGrid));
        }
        else if (type == VisualizationType.LABEL_GAUGE || type == VisualizationType.RADIAL_GAUGE || type == VisualizationType.LINEAR_GAUGE || type == VisualizationType.BULLET_GRAPH)
        {
            // All four gauge kinds start from the same settings; updateSettingsType at the end
            // sets the view type that tells them apart.
            GaugeVisualizationSettings gvs = new GaugeVisualizationSettings();
            settings = gvs;

            ArrayList<GaugeBand> bands = new ArrayList<GaugeBand>();
            gvs.setGaugeBands(bands);
            gvs.setSingleValueFormattingEnabled(false);

            // Bands are added in this order: green at 80 percent, yellow at 50 percent, then red
            // with neither type nor value set.
            GaugeBand band = new GaugeBand();
            band.setColor(DashboardBandColorType.GREEN);
            band.setType(DashboardBandType.PERCENTAGE);
            band.setValue(80);
            bands.add(band);

            band = new GaugeBand();
            band.setColor(DashboardBandColorType.YELLOW);
            band.setType(DashboardBandType.PERCENTAGE);
            band.setValue(50);
            bands.add(band);

            band = new GaugeBand();
            band.setColor(DashboardBandColorType.RED);
            bands.add(band);

            // The minimum and maximum are given as bound value types, lowest value and highest
            // value, rather than as fixed numbers.
            Bound bound = new Bound();
            bound.setValueType(DashboardBoundValueType.LOWEST_VALUE);
            gvs.setMinimum(bound);

            bound = new Bound();
            bound.setValueType(DashboardBoundValueType.HIGHEST_VALUE);
            gvs.setMaximum(bound);

            settings.setVisualizationType(VisualizationHelper.visTypeGauge);
        }
        else if (type == VisualizationType.TREE_MAP)
        {
            settings = new TreeMapVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeTreeMap);
        }
        else if (type == VisualizationType.IMAGE)
        {
            // Image content starts in ASPECT_FIT content mode.
            settings = new AssetVisualizationSettings();
            ((AssetVisualizationSettings)settings).setContentMode(DashboardContentModeType.ASPECT_FIT);
            settings.setVisualizationType(VisualizationHelper.visTypeImage);
        }
        else if (type == VisualizationType.JSEXTENSION)
        {
            settings = new DIYVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeJsExtension);
        }
        else if (type == VisualizationType.MAP)
        {
            settings = new MapVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeMap);
        }
        else if (type == VisualizationType.HEAT_MAP)
        {
            settings = new HeatMapVisualizationSettings();
            
            // A heat map starts with its heat map layer on and its pins layer off.
            HeatMapLayersSettings layers = new HeatMapLayersSettings();
            layers.setPinsLayerEnabled(false);
            layers.setHeatMapLayerEnabled(true);
            ((HeatMapVisualizationSettings)settings).setLayers(layers);
            
            settings.setVisualizationType(VisualizationHelper.visTypeHeatMap);
        }
        else if (type == VisualizationType.CHOROPLETH_MAP)
        {
            settings = new ChoroplethMapVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeChoroplethMap);
        }
        else if (type == VisualizationType.SCATTER_MAP)
        {
            settings = new ScatterMapVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeScatterMap);
        }
        else if (type == VisualizationType.SINGLE_ROW)
        {
            settings = new SingleRowVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeSingleRow);
        }
        else if (type == VisualizationType.INDICATOR)
        {
            settings = new IndicatorVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeIndicator);
        }
        else if (type == VisualizationType.INDICATOR_TARGET)
        {
            settings = new IndicatorTargetVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeIndicatorTarget);
        }
        else if (type == VisualizationType.SCRIPT_R)
        {
            // R and Python share ScriptVisualizationSettings. The type string and the language
            // constant taken from RPEditorScriptSettingsProvider tell them apart.
            settings = new ScriptVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeScriptR);
            ((ScriptVisualizationSettings)settings).setLanguage(RPEditorScriptSettingsProvider.language_R);
        }
        else if (type == VisualizationType.SCRIPT_PYTHON)
        {
            settings = new ScriptVisualizationSettings();
            settings.setVisualizationType(VisualizationHelper.visTypeScriptPython);
            ((ScriptVisualizationSettings)settings).setLanguage(RPEditorScriptSettingsProvider.language_Python);
        }
        else
        {
            // Every other type, including each chart kind, TEXT_BOX and RAW_DATA, gets plain chart
            // settings; updateSettingsType below fills in the chart subtype.
            ChartVisualizationSettings chartSettings = new ChartVisualizationSettings();
            settings = chartSettings;
            settings.setVisualizationType(VisualizationHelper.visTypeChart);
        }

        // Overwrites the string set in the branch above with resolveSettingsType's value. For the
        // types handled above the two agree, so the per-branch assignments and this mapping must
        // stay consistent.
        settings.setVisualizationType(VisualizationHelper.resolveSettingsType(type));

        // Must follow the line above: updateSettingsType reads the type string to decide whether
        // to set a chart type or a gauge view type, and does nothing for any other string.
        VisualizationHelper.updateSettingsType(settings, type);

        return settings;
    }

    /**
     * Updates the chart or gauge type of the settings for a given visualization type.
     * @param settings
     * @param visType
     */
    public static void updateSettingsType(VisualizationSettings settings, VisualizationType visType)
    {
        // Dispatches on the stored string rather than on the object's class; a null string would
        // throw at the first equals call.
        String type = settings.getVisualizationType();

        if (type.equals(VisualizationHelper.visTypeChart))
        {
            // Settings whose string says CHART but whose class is not chart settings are left
            // untouched instead of failing on the cast.
            if (!(settings instanceof ChartVisualizationSettings))
            {
                return;
            }

            ChartVisualizationSettings vis = (ChartVisualizationSettings)settings;


            // A visType with no branch here, such as a gauge or grid type, leaves the current
            // chart type as it was.
            if (visType == VisualizationType.AREA_CHART)
            {
                vis.setChartType(DashboardChartType.AREA);
            }
            else if (visType == VisualizationType.BAR_CHART)
            {
                vis.setChartType(DashboardChartType.BAR);
            }
            else if (visType == VisualizationType.BUBBLE_CHART)
            {
                vis.setChartType(DashboardChartType.BUBBLE);
            }
            else if (visType == VisualizationType.CANDLESTICK_CHART)
            {
                vis.setChartType(DashboardChartType.CANDLESTICK);
                // Financial settings are created only when none are set, so switching between OHLC
                // and candlestick keeps any existing financial options.
                if (vis.getFinancial() == null)
                {
                    vis.setFinancial(new FinancialSettings());
                }
            }
            else if (visType == VisualizationType.COLUMN_CHART)
            {
                vis.setChartType(DashboardChartType.COLUMN);
            }
            else if (visType == VisualizationType.COMPOSITE_CHART)
            {
                vis.setChartType(DashboardChartType.COMPOSITE);
            }
            else if (visType == VisualizationType.DOUGHNUT_CHART)
            {
                vis.setChartType(DashboardChartType.DOUGHNUT);
            }
            else if (visType == VisualizationType.FUNNEL_CHART)
            {
                vis.setChartType(DashboardChartType.FUNNEL);
            }
            else if (visType == VisualizationType.LINE_CHART)
            {
                vis.setChartType(DashboardChartType.LINE);
            }
            else if (visType == VisualizationType.OHLC_CHART)
            {
                vis.setChartType(DashboardChartType.OHLC);
                if (vis.getFinancial() == null)
                {
                    vis.setFinancial(new FinancialSettings());
                }
            }
            else if (visType == VisualizationType.PIE_CHART)
            {
                vis.setChartType(DashboardChartType.PIE);
            }
            else if (visType == VisualizationType.POLAR_LINE_CHART)
            {
                vis.setChartType(DashboardChartType.POLAR_LINES);
            }
            else if (visType == VisualizationType.RADIAL_LINE_CHART)
            {
                vis.setChartType(DashboardChartType.RADIAL_LINES);
            }
            else if (visType == VisualizationType.SCATTER_CHART)
            {
                vis.setChartType(DashboardChartType.SCATTER);
            }
            else if (visType == VisualizationType.SPLINE_CHART)
            {
                vis.setChartType(DashboardChartType.SPLINE);
            }
            else if (visType == VisualizationType.SPLINE_AREA_CHART)
            {
                vis.setChartType(DashboardChartType.SPLINE_AREA);
            }
            else if (visType == VisualizationType.STACKED_AREA_CHART)
            {
                vis.setChartType(DashboardChartType.STACKED_AREA);
                // Percentage distribution is set to true only when the wrapped value is null. An
                // explicit false stored earlier survives a switch to stacked area.
                if (NativeNullableUtility.isNullBool(vis.getIsPercentageDistributed()))
                {
                    vis.setIsPercentageDistributed(NativeNullableUtility.wrapBool(true));
                }
            }
            else if (visType == VisualizationType.STACKED_BAR_CHART)
            {
                vis.setChartType(DashboardChartType.STACKED_BAR);
            }
            else if (visType == VisualizationType.STACKED_COLUMN_CHART)
            {
                vis.setChartType(DashboardChartType.STACKED_COLUMN);
            }
            else if (visType == VisualizationType.STEP_AREA_CHART)
            {
                vis.setChartType(DashboardChartType.STEP_AREA);
            }
            else if (visType == VisualizationType.STEP_LINE_CHART)
            {
                vis.setChartType(DashboardChartType.STEP_LINE);
            }
            else if (visType == VisualizationType.TIME_SERIES_CHART)
            {
                vis.setChartType(DashboardChartType.TIME_SERIES);
            }
        }
        else if (type.equals(VisualizationHelper.visTypeGauge))
        {
            // Same guard as the chart branch: a GAUGE string on a non-gauge settings class returns
            // without change.
            if (!(settings instanceof GaugeVisualizationSettings))
            {
                return;
            }

            GaugeVisualizationSettings vis = (GaugeVisualizationSettings)settings;

            // Only the four gauge kinds set a view type; any other visType leaves the view type
            // unchanged.
            if (visType == VisualizationType.LINEAR_GAUGE)
            {
                vis.setViewType(DashboardGaugeViewType.LINEAR);
            }
            else if (visType == VisualizationType.RADIAL_GAUGE)
            {
                vis.setViewType(DashboardGaugeViewType.CIRCULAR);
            }
            else if (visType == VisualizationType.BULLET_GRAPH)
            {
                vis.setViewType(DashboardGaugeViewType.BULLET_GRAPH);
            }
            else if (visType == VisualizationType.LABEL_GAUGE)
            {
                vis.setViewType(DashboardGaugeViewType.SINGLE_VALUE);
            }
        }
    }

    /**
     * Returns settings provider for editing settings of a given vizualization.
     * @param visualization
     * @param dataSpec
     * @param settings
     * @return Settings provider for editing settings of a given vizualization.
     */
    public static RPEditorBaseSettingsProvider createVisualizationSettingsProvider(CPViewBase visualization, VisualizationDataSpec dataSpec, VisualizationSettings settings)
    {
        // Chart settings are split further by chart type, so the single CHART string can lead to
        // five different providers.
        String type = settings.getVisualizationType();

        if (type.equals(VisualizationHelper.visTypeChart))
        {
            ChartVisualizationSettings csettings = (ChartVisualizationSettings)settings;

            // Slice-based charts (funnel, doughnut and pie) share one provider.
            if (csettings.getChartType() == DashboardChartType.FUNNEL || csettings.getChartType() == DashboardChartType.DOUGHNUT || csettings.getChartType() == DashboardChartType.PIE)
            {
                return new RPEditorSliceSettingsProvider(visualization, dataSpec, settings);
            }
            else if (csettings.getChartType() == DashboardChartType.SCATTER || csettings.getChartType() == DashboardChartType.BUBBLE)
            {
                // Scatter and bubble charts share the scatter chart provider.
                return new RPEditorScatterChartSettingsProvider(visualization, dataSpec, settings);
            }
            else if (csettings.getChartType() == DashboardChartType.POLAR_LINES)
            {
                // POLAR_LINES alone gets the generic chart provider. RADIAL_LINES, COMPOSITE, the
                // financial types and every other chart type not listed fall to the category
                // provider.
                return new RPEditorChartSettingsProvider(visualization, dataSpec, settings);
            }
            else if (csettings.getChartType() == DashboardChartType.TIME_SERIES)
            {
                // Time series gets its own provider even though isCategoryChart counts TIME_SERIES
                // as a category chart.
                return new RPEditorTimeSeriesSettingsProvider(visualization, dataSpec, settings);
            }
            else
            {
                return new RPEditorCategoryChartSettingsProvider(visualization, dataSpec, settings);
            }
        }
        else if (type.equals(VisualizationHelper.visTypeGauge))
        {
            return new RPEditorGaugeSettingsProvider(visualization, dataSpec, settings);
        }
        else if (type.equals(VisualizationHelper.visTypeGrid) || type.equals(VisualizationHelper.visTypePivot))
        {
            // Grid and pivot settings share one provider. Sparkline settings, though built on grid
            // settings, use their own provider further down.
            return new RPEditorGridSettingsProvider(visualization, dataSpec, settings);
        }
        else if (type.equals(VisualizationHelper.visTypeHeatMap))
        {
        	// Heat maps get no provider. Callers also receive null for TEXT_BOX and for any
        	// unknown string at the end, so a null result must be handled.
        	return null;
        }
        else if (type.equals(VisualizationHelper.visTypeImage))
        {
            return new RPEditorVisualizationSettingsResource(visualization, dataSpec, settings);
        }
        else if (type.equals(VisualizationHelper.visTypeJsExtension))
        {
            return new RPEditorJSExtensionSettingsProvider(visualization, dataSpec, settings);
        }
        else if (type.equals(VisualizationHelper.visTypeMap))
        {
            // MAP and SCATTER_MAP settings are edited by the same scatter map provider.
            return new RPEditorScatterMapSettingsProvider(visualization, dataSpec, settings);
        }
        else if (type.equals(VisualizationHelper.visTypeScatterMap))
        {
            return new RPEditorScatterMapSettingsProvider(visualization, dataSpec, settings);
        }
        else if (type.equals(VisualizationHelper.visTypeChoroplethMap))
        {
            return new RPEditorChoroplethMapSettingsProvider(visualization, dataSpec, settings);
        }
        else if (type.equals(VisualizationHelper.visTypeSingleRow))
        {
            // Single-row settings use the base provider class directly rather than a subclass.
            return new RPEditorBaseSettingsProvider(visualization, dataSpec, settings);
        }
        else if (type.equals(VisualizationHelper.visTypeTreeMap))
        {
            return new RPEditorTreemapSettingsProvider(visualization, dataSpec, settings);
        }
        else if(type.equals(VisualizationHelper.visTypeIndicator))
        {
            // The plain indicator gets the indicator time provider, and the target indicator has
            // its own provider below.
            return new RPEditorIndicatorTimeSettingsProvider(visualization, dataSpec, settings);        	
        }
        else if(type.equals(VisualizationHelper.visTypeIndicatorTarget))
        {
            return new RPEditorIndicatorTargetSettingsProvider(visualization, dataSpec, settings);        	
        }
        else if (type.equals(VisualizationHelper.visTypeSparkline))
        {
            return new RPEditorSparklineSettingsProvider(visualization, dataSpec, settings);
        }
        else if (type.equals(VisualizationHelper.visTypeScriptR))
        {
        	// The boolean passed to the script provider is true for R and false for Python.
        	return new RPEditorScriptSettingsProvider(visualization, dataSpec, settings, true);
        }
        else if (type.equals(VisualizationHelper.visTypeScriptPython))
        {
        	return new RPEditorScriptSettingsProvider(visualization, dataSpec, settings, false);
        }

        return null;
    }

    /**
     * Converts a short identifier back to a type by exact, case-sensitive comparison; for example,
     * "StackCol" gives STACKED_COLUMN_CHART. An unknown identifier yields AREA_CHART, and a null
     * one throws at the first equals call.
     */
    public static VisualizationType resolveTypeWithUID(String uid)
    {
        // No identifier maps to TEXT_BOX, and the same AREA_CHART default would be returned for
        // any text not in the table.
        VisualizationType result = VisualizationType.AREA_CHART;

        if (uid.equals(VisualizationHelper.areaChartId))
        {
            result = VisualizationType.AREA_CHART;
        }
        else if (uid.equals(VisualizationHelper.barChartId))
        {
            result = VisualizationType.BAR_CHART;
        }
        else if (uid.equals(VisualizationHelper.bubbleChartId))
        {
            result = VisualizationType.BUBBLE_CHART;
        }
        else if (uid.equals(VisualizationHelper.candleChartId))
        {
            result = VisualizationType.CANDLESTICK_CHART;
        }
        else if (uid.equals(VisualizationHelper.columnChartId))
        {
            result = VisualizationType.COLUMN_CHART;
        }
        else if (uid.equals(VisualizationHelper.compositeChartId))
        {
            result = VisualizationType.COMPOSITE_CHART;
        }
        else if (uid.equals(VisualizationHelper.doughnutChartId))
        {
            result = VisualizationType.DOUGHNUT_CHART;
        }
        else if (uid.equals(VisualizationHelper.funnelChartId))
        {
            result = VisualizationType.FUNNEL_CHART;
        }
        else if (uid.equals(VisualizationHelper.lineChartId))
        {
            result = VisualizationType.LINE_CHART;
        }
        else if (uid.equals(VisualizationHelper.ohlcChartId))
        {
            result = VisualizationType.OHLC_CHART;
        }
        else if (uid.equals(VisualizationHelper.pieChartId))
        {
            result = VisualizationType.PIE_CHART;
        }
        else if (uid.equals(VisualizationHelper.polarLineChartId))
        {
            result = VisualizationType.POLAR_LINE_CHART;
        }
        else if (uid.equals(VisualizationHelper.radialLineChartId))
        {
            result = VisualizationType.RADIAL_LINE_CHART;
        }
        else if (uid.equals(VisualizationHelper.scatterChartId))
        {
            result = VisualizationType.SCATTER_CHART;
        }
        else if (uid.equals(VisualizationHelper.splineChartId))
        {
            result = VisualizationType.SPLINE_CHART;
        }
        else if (uid.equals(VisualizationHelper.splineAreaChartId))
        {
            result = VisualizationType.SPLINE_AREA_CHART;
        }
        else if (uid.equals(VisualizationHelper.stackAreaChartId))
        {
            result = VisualizationType.STACKED_AREA_CHART;
        }
        else if (uid.equals(VisualizationHelper.stackBarChartId))
        {
            result = VisualizationType.STACKED_BAR_CHART;
        }
        else if (uid.equals(VisualizationHelper.stackColChartId))
        {
            result = VisualizationType.STACKED_COLUMN_CHART;
        }
        else if (uid.equals(VisualizationHelper.stepAreaChartId))
        {
            result = VisualizationType.STEP_AREA_CHART;
        }
        else if (uid.equals(VisualizationHelper.stepLineChartId))
        {
            result = VisualizationType.STEP_LINE_CHART;
        }
        else if (uid.equals(VisualizationHelper.timeSeriesChartId))
        {
            result = VisualizationType.TIME_SERIES_CHART;
        }
        else if (uid.equals(VisualizationHelper.radialGaugeId))
        {
            result = VisualizationType.RADIAL_GAUGE;
        }
        else if (uid.equals(VisualizationHelper.bulletGraphId))
        {
            result = VisualizationType.BULLET_GRAPH;
        }
        else if (uid.equals(VisualizationHelper.linearGaugeId))
        {
            result = VisualizationType.LINEAR_GAUGE;
        }
        else if (uid.equals(VisualizationHelper.labelGaugeId))
        {
            result = VisualizationType.LABEL_GAUGE;
        }
        else if (uid.equals(VisualizationHelper.gridId))
        {
            result = VisualizationType.GRID;
        }
        else if (uid.equals(VisualizationHelper.treeMapId))
        {
            result = VisualizationType.TREE_MAP;
        }
        else if (uid.equals(VisualizationHelper.imageId))
        {
            result = VisualizationType.IMAGE;
        }
        else if (uid.equals(VisualizationHelper.jsExtId))
        {
            result = VisualizationType.JSEXTENSION;
        }
        else if (uid.equals(VisualizationHelper.mapId))
        {
            result = VisualizationType.MAP;
        }
        else if (uid.equals(VisualizationHelper.heatMapId))
        {
            result = VisualizationType.HEAT_MAP;
        }
        else if (uid.equals(VisualizationHelper.choroplethMapId))
        {
            result = VisualizationType.CHOROPLETH_MAP;
        }
        else if (uid.equals(VisualizationHelper.scatterMapId))
        {
            result = VisualizationType.SCATTER_MAP;
        }
        else if (uid.equals(VisualizationHelper.singleRowId))
        {
            result = VisualizationType.SINGLE_ROW;
        }
        else if (uid.equals(VisualizationHelper.rawDataId))
        {
            result = VisualizationType.RAW_DATA;
        }
        else if (uid.equals(VisualizationHelper.indicatorId))
        {
            result = VisualizationType.INDICATOR;
        }
        else if (uid.equals(VisualizationHelper.indicatorTargetId))
        {
            result = VisualizationType.INDICATOR_TARGET;
        }
        else if (uid.equals(VisualizationHelper.pivotId))
        {
            result = VisualizationType.PIVOT;
        }
        else if (uid.equals(VisualizationHelper.sparklineId))
        {
            result = VisualizationType.SPARKLINE;
        }
        else if (uid.equals(VisualizationHelper.scriptRId))
        {
            result = VisualizationType.SCRIPT_R;
        }
        else if (uid.equals(VisualizationHelper.scriptPythonId))
        {
            result = VisualizationType.SCRIPT_PYTHON;
        }

        return result;
    }

    /// <summary>
    /// Returns a unique identifier string for a given visualization type.
    /// </summary>
    public static String uniqueIdentifier(VisualizationType type)
    {
    	String id;
    	
        // Every type that resolveTypeWithUID recognizes has a case here, so a type survives the
        // round trip to an identifier and back. TEXT_BOX and any other constant without a case
        // return null, and a null type throws at the switch.
        switch (type)
        {
	        case AREA_CHART:
	            id = VisualizationHelper.areaChartId;
	            break;
	
	        case BAR_CHART:
	            id = VisualizationHelper.barChartId;
	            break;
	
	        case BUBBLE_CHART:
	            id = VisualizationHelper.bubbleChartId;
	            break;
	
	        case CANDLESTICK_CHART:
	            id = VisualizationHelper.candleChartId;
	            break;
	
	        case COLUMN_CHART:
	            id = VisualizationHelper.columnChartId;
	            break;
	
	        case COMPOSITE_CHART:
	            id = VisualizationHelper.compositeChartId;
	            break;
	
	        case DOUGHNUT_CHART:
	            id = VisualizationHelper.doughnutChartId;
	            break;
	
	        case FUNNEL_CHART:
	            id = VisualizationHelper.funnelChartId;
	            break;
	
	        case LINE_CHART:
	            id = VisualizationHelper.lineChartId;
	            break;
	
	        case OHLC_CHART:
	            id = VisualizationHelper.ohlcChartId;
	            break;
	
	        case PIE_CHART:
	            id = VisualizationHelper.pieChartId;
	            break;
	
	        case POLAR_LINE_CHART:
	            id = VisualizationHelper.polarLineChartId;
	            break;
	
	        case RADIAL_LINE_CHART:
	            id = VisualizationHelper.radialLineChartId;
	            break;
	
	        case SCATTER_CHART:
	            id = VisualizationHelper.scatterChartId;
	            break;
	
	        case SPLINE_CHART:
	            id = VisualizationHelper.splineChartId;
	            break;
	
	        case SPLINE_AREA_CHART:
	            id = VisualizationHelper.splineAreaChartId;
	            break;
	
	        case STACKED_AREA_CHART:
	            id = VisualizationHelper.stackAreaChartId;
	            break;
	
	        case STACKED_BAR_CHART:
	            id = VisualizationHelper.stackBarChartId;
	            break;
	
	        case STACKED_COLUMN_CHART:
	            id = VisualizationHelper.stackColChartId;
	            break;
	
	        case STEP_AREA_CHART:
	            id = VisualizationHelper.stepAreaChartId;
	            break;
	
	        case STEP_LINE_CHART:
	            id = VisualizationHelper.stepLineChartId;
	            break;
	
	        case TIME_SERIES_CHART:
	            id = VisualizationHelper.timeSeriesChartId;
	            break;
	
	        case RADIAL_GAUGE:
	            id = VisualizationHelper.radialGaugeId;
	            break;
	
	        case BULLET_GRAPH:
	            id = VisualizationHelper.bulletGraphId;
	            break;
	
	        case LINEAR_GAUGE:
	            id = VisualizationHelper.linearGaugeId;
	            break;
	
	        case LABEL_GAUGE:
	            id = VisualizationHelper.labelGaugeId;
	            break;
	
	        case GRID:
	            id = VisualizationHelper.gridId;
	            break;
	
	        case TREE_MAP:
	            id = VisualizationHelper.treeMapId;
	            break;
	
	        case IMAGE:
	            id = VisualizationHelper.imageId;
	            break;
	
	        case JSEXTENSION:
	            id = VisualizationHelper.jsExtId;
	            break;
	
	        case MAP:
	            id = VisualizationHelper.mapId;
	            break;
	
	        case HEAT_MAP:
	            id = VisualizationHelper.heatMapId;
	            break;
	
	        case CHOROPLETH_MAP:
	            id = VisualizationHelper.choroplethMapId;
	            break;
	
	        case SCATTER_MAP:
	            id = VisualizationHelper.scatterMapId;
	            break;
	
	        case SINGLE_ROW:
	            id = VisualizationHelper.singleRowId;
	            break;
	
	        case RAW_DATA:
	            id = VisualizationHelper.rawDataId;
	            break;
	
	        case INDICATOR:
	            id = VisualizationHelper.indicatorId;
	            break;
	
	        case INDICATOR_TARGET:
	            id = VisualizationHelper.indicatorTargetId;
	            break;
	
	        case PIVOT:
	            id = VisualizationHelper.pivotId;
	            break;
	
	        case SPARKLINE:
	            id = VisualizationHelper.sparklineId;
	            break;
	
	        case SCRIPT_R:
	            id = VisualizationHelper.scriptRId;
	            break;
	
	        case SCRIPT_PYTHON:
	            id = VisualizationHelper.scriptPythonId;
	            break;
	
	        default:
	            id = null;
	            break;
        }
        
        return id;
    }
    
    public static PathIcon resolveVisualizationIcon(VisualizationType vizType)
    {
        // RAW_DATA reuses the grid icon, and both indicator types share the KPI icon. TEXT_BOX and
        // any other type without a case return null, so callers must handle a null icon.
        switch (vizType)
        {
            case AREA_CHART:
                return VizIcons.icons().getAreaChartVisualizationIcon();
            case BAR_CHART:
                return VizIcons.icons().getBarChartVisualizationIcon();
            case BUBBLE_CHART:
                return VizIcons.icons().getBubbleChartVisualizationIcon();
            case CANDLESTICK_CHART:
                return VizIcons.icons().getCandleStickChartVisualizationIcon();
            case COLUMN_CHART:
                return VizIcons.icons().getColumnChartVisualizationIcon();
            case COMPOSITE_CHART:
                return VizIcons.icons().getCompositeChartVisualizationIcon();
            case DOUGHNUT_CHART:
                return VizIcons.icons().getDoughnutChartVisualizationIcon();
            case FUNNEL_CHART:
                return VizIcons.icons().getFunnelChartVisualizationIcon();
            case LINE_CHART:
                return VizIcons.icons().getLineChartVisualizationIcon();
            case OHLC_CHART:
                return VizIcons.icons().getOhlcChartVisualizationIcon();
            case PIE_CHART:
                return VizIcons.icons().getPieChartVisualizationIcon();
            case POLAR_LINE_CHART:
                return VizIcons.icons().getPolarLinesChartVisualizationIcon();
            case RADIAL_LINE_CHART:
                return VizIcons.icons().getRadialLinesChartVisualizationIcon();
            case SCATTER_CHART:
                return VizIcons.icons().getScatterChartVisualizationIcon();
            case SPLINE_CHART:
                return VizIcons.icons().getSplineChartVisualizationIcon();
            case SPLINE_AREA_CHART:
                return VizIcons.icons().getSplineAreaChartVisualizationIcon();
            case STACKED_AREA_CHART:
                return VizIcons.icons().getStackedAreaChartVisualizationIcon();
            case STACKED_BAR_CHART:
                return VizIcons.icons().getStackedBarChartVisualizationIcon();
            case STACKED_COLUMN_CHART:
                return VizIcons.icons().getStackedColumnChartVisualizationIcon();
            case STEP_AREA_CHART:
                return VizIcons.icons().getStepAreaChartVisualizationIcon();
            case STEP_LINE_CHART:
                return VizIcons.icons().getStepLineChartVisualizationIcon();
            case TIME_SERIES_CHART:
                return VizIcons.icons().getTimeseriesIcon();
            case RADIAL_GAUGE:
                return VizIcons.icons().getCircularGaugeVisualizationIcon();
            case BULLET_GRAPH:
                return VizIcons.icons().getBulletGraphVisualizationIcon();
            case LINEAR_GAUGE:
                return VizIcons.icons().getLinearGaugeVisualizationIcon();
            case LABEL_GAUGE:
                return VizIcons.icons().getTextGaugeVisualizationIcon();
            case GRID:
                return VizIcons.icons().getGridVisualizationIcon();
            case TREE_MAP:
                return VizIcons.icons().getTreeMapVisualizationIcon();
            case IMAGE:
                return VizIcons.icons().getWebViewVisualizationIcon();
            case JSEXTENSION:
                return VizIcons.icons().getCustomVisualizationIcon();
            case MAP:
                return VizIcons.icons().getMapVisualizationIcon();
            case HEAT_MAP:
                return VizIcons.icons().getHeatMapVisualizationIcon();
            case CHOROPLETH_MAP:
                return VizIcons.icons().getChoroplethMapVisualizationIcon();
            case SCATTER_MAP:
                return VizIcons.icons().getScatterMapVisualizationIcon();
            case SINGLE_ROW:
                return VizIcons.icons().getSingleRowVisualizationIcon();
            case RAW_DATA:
                return VizIcons.icons().getGridVisualizationIcon();
            case INDICATOR:
                return VizIcons.icons().getKpiVisualizationIcon();
            case INDICATOR_TARGET:
                return VizIcons.icons().getKpiVisualizationIcon();
            case PIVOT:
                return VizIcons.icons().getPivotVisualizationIcon();
            case SPARKLINE:
                return VizIcons.icons().getSparklinesVisualizationIcon();
            case SCRIPT_R:
                return VizIcons.icons().getScriptRVisualizationIcon();
            case SCRIPT_PYTHON:
                return VizIcons.icons().getScriptPythonVisualizationIcon();
            default:
                return null;
        }
    }

    /**
     * Creates a visualization model of give VisualizationType passed as
     * argument.
     * @param type
     */
    public static BaseVisualization createVisualization(VisualizationType type)
    {
        // Four flags choose between newer and older implementations for each chart family. In
        // embedded mode all four take SdkUtility.newChartsEnabled; otherwise each reads its own
        // feature switch. The flags are read again on every call.
        boolean chartsEnabled;
        if(SdkUtility.isEmbedded())
        {
        	chartsEnabled = SdkUtility.newChartsEnabled();
        }
        else
        {
	        // Outside embedded mode, category charts also require the platform check, which the
	        // gauge, scatter and sliced flags do not.
	        chartsEnabled = EMFeaturesUtility.dataChartsEnabled() && RVDataChart.areChartsEnabledForPlatform();
        }
        boolean chartsGaugesEnabled;
        if(SdkUtility.isEmbedded())
        {
        	chartsGaugesEnabled = SdkUtility.newChartsEnabled();
        }
        else
        {
	        chartsGaugesEnabled = EMFeaturesUtility.dataChartsGaugesEnabled();
        }
        boolean chartsScatterEnabled;
        if(SdkUtility.isEmbedded())
        {
        	chartsScatterEnabled = SdkUtility.newChartsEnabled();
        }
        else
        {
	        chartsScatterEnabled = EMFeaturesUtility.dataChartsScatterEnabled();
        }
        boolean chartsSlicedEnabled;
        if(SdkUtility.isEmbedded())
        {
        	chartsSlicedEnabled = SdkUtility.newChartsEnabled();
        }
        else
        {
	        chartsSlicedEnabled = EMFeaturesUtility.dataChartsSlicedEnabled();
        }

        BaseVisualization visualization = null;

        switch (type)
        {
	        case AREA_CHART:
	        case COLUMN_CHART:
	        case LINE_CHART:
	        case SPLINE_CHART:
	        case SPLINE_AREA_CHART:
	        case STACKED_AREA_CHART:
	        case STACKED_COLUMN_CHART:
	        case STEP_AREA_CHART:
	        case STEP_LINE_CHART:
	            // Category charts other than bars choose between two category implementations on
	            // chartsEnabled; bar charts have a separate class when the flag is off.
	            visualization = chartsEnabled ? new CategoryDataChartVisualization() : new CategoryChartVisualization();
	            break;
	
	        case BAR_CHART:
	        case STACKED_BAR_CHART:
	        	visualization = chartsEnabled ? new CategoryDataChartVisualization(): new BarChartVisualization();
	            break;
	
	        case BUBBLE_CHART:
	            // The scatter data implementation takes the visualization type, while the other
	            // takes a ScatterDataItemType, so bubble and scatter share each class but differ
	            // in the argument.
	            visualization = chartsScatterEnabled ? new ScatterDataChartVisualization(type) : new ScatterChartVisualization(ScatterDataItemType.BUBBLE);
	            break;
	
	        case CANDLESTICK_CHART:
	        case OHLC_CHART:
	            // Financial, funnel, polar, radial line, radial gauge and label gauge types use a
	            // single class each, whatever the flags say.
	            visualization = new FinancialVisualization();
	            break;
	
	        case COMPOSITE_CHART:
	            visualization = chartsEnabled ? new ComboDataChartVisualization(): new CompositeChartVisualization();
	            break;
	
	        case DOUGHNUT_CHART:
	            // Doughnut and pie depend on the sliced flag, while funnel does not depend on any
	            // flag.
	            visualization = chartsSlicedEnabled ? new DonutVisualization() : new DoughnutChartVisualization();
	            break;
	
	        case FUNNEL_CHART:
	            visualization = new FunnelChartVisualization();
	            break;
	
	        case PIE_CHART:
	            visualization = chartsSlicedEnabled ? new PieVisualization() : new PieChartVisualization();
	            break;
	
	        case POLAR_LINE_CHART:
	        	visualization = new PolarChartVisualization();
	            break;
	
	        case RADIAL_LINE_CHART:
	        	visualization = new RadialChartVisualization();
	            break;
	
	        case SCATTER_CHART:
	            visualization = chartsScatterEnabled ? new ScatterDataChartVisualization(type) : new ScatterChartVisualization(ScatterDataItemType.SCATTER);
	            break;
	
	        case TIME_SERIES_CHART:
	            // Time series always uses the newer category class, even when chartsEnabled is
	            // false.
	            visualization = new CategoryDataChartVisualization();
	            break;
	
	        case RADIAL_GAUGE:
	            visualization = new RadialGaugeVisualization();
	            break;
	
	        case BULLET_GRAPH:
	            // With the gauge flag off, bullet and linear gauges share
	            // BulletGraphVisualization; its boolean is true for the bullet graph and false for
	            // the linear gauge.
	            visualization = chartsGaugesEnabled ? new MultiGaugeVisualizationBase(type) : new BulletGraphVisualization(true);
	            break;
	
	        case LINEAR_GAUGE:
	            visualization = chartsGaugesEnabled ? new MultiGaugeVisualizationBase(type) : new BulletGraphVisualization(false);
	            break;
	
	        case LABEL_GAUGE:
	            visualization = new LabelGaugeVisualization();
	            break;
	
	        case GRID:
	            // GRID and PIVOT both build GridVisualization(false); RAW_DATA below uses the same
	            // class with true.
	            visualization = new GridVisualization(false);
	            break;
	
	        case TREE_MAP:
	            visualization = new TreeMapVisualization();
	            break;
	
	        case IMAGE:
	            visualization = new AssetVisualization();
	            break;
	
	        case JSEXTENSION:
	            visualization = new JSExtensionVisualization();
	            break;
	
	        case MAP:
	        case HEAT_MAP:
	            // MAP and HEAT_MAP share one map visualization class.
	            visualization = new MapVisualization();
	            break;
	
	        case CHOROPLETH_MAP:
	            visualization = new ChoroplathMapVisualization();
	            break;
	
	        case SCATTER_MAP:
	            visualization = new ScatterMapVisualization();
	            break;
	
	        case SINGLE_ROW:
	            visualization = new SingleRowVisualization();
	            break;
	
	        case RAW_DATA:
	            visualization = new GridVisualization(true);
	            break;
	            
	        case INDICATOR:
	        	visualization = new IndicatorVisualization();
	        	break;
	
	        case INDICATOR_TARGET:
	        	visualization = new IndicatorTargetVisualization();
	        	break;
	            
	        case PIVOT:
	            visualization = new GridVisualization(false);
	            break;
	
	        case SPARKLINE:
	            visualization = new SparklineVisualization();
	            break;
	
	        case SCRIPT_R:
	        case SCRIPT_PYTHON:
	            visualization = new ScriptVisualization();
	            break;
	
	        case TEXT_BOX:
	            visualization = new TextBoxVisualization();
	            break;

	        // Any type without a case leaves the result null. A null type throws
	        // NullPointerException at the switch.
	        default:
	            break;
        }

        return visualization;
    }

    /**
     * Returns the TrendlineType enum from a given DashboardTrendLineType.
     */
    public static TrendlineType resolveTrendlineType(DashboardTrendlineType value)
    {
        // Starts as LINEAR_FIT, so any constant without a case, such as a none value, maps to a
        // linear fit. A null value throws at the switch.
        TrendlineType result = TrendlineType.LINEAR_FIT;

        switch (value)
        {
            // The names differ between the two enums: each dashboard *_AVERAGE value maps to a
            // *_MOVING_AVERAGE trend line, while the fit types keep their names.
            case CUBIC_FIT:
                result = TrendlineType.CUBIC_FIT;
                break;
            case CUMULATIVE_AVERAGE:
                result = TrendlineType.CUMULATIVE_MOVING_AVERAGE;
                break;
            case EXPONENTIAL_AVERAGE:
                result = TrendlineType.EXPONENTIAL_MOVING_AVERAGE;
                break;
            case EXPONENTIAL_FIT:
                result = TrendlineType.EXPONENTIAL_FIT;
                break;
            case LINEAR_FIT:
                result = TrendlineType.LINEAR_FIT;
                break;
            case LOGARITHMIC_FIT:
                result = TrendlineType.LOGARITHMIC_FIT;
                break;
            case MODIFIED_AVERAGE:
                result = TrendlineType.MODIFIED_MOVING_AVERAGE;
                break;
            case POWER_LAW_FIT:
                result = TrendlineType.POWER_LAW_FIT;
                break;
            case QUADRATIC_FIT:
                result = TrendlineType.QUADRATIC_FIT;
                break;
            case QUARTIC_FIT:
                result = TrendlineType.QUARTIC_FIT;
                break;
            case SIMPLE_AVERAGE:
                result = TrendlineType.SIMPLE_MOVING_AVERAGE;
                break;
            case WEIGHTED_AVERAGE:
                result = TrendlineType.WEIGHTED_MOVING_AVERAGE;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Returns the friendly name of the provided DashboardTrendLineType.
     */
    public static String resolveTrendlineTypeFriendlyName(DashboardTrendlineType value)
    {
        // Unlike resolveTrendlineType, an unmatched value falls back to the localized none text
        // rather than to linear fit.
        String result = "";

        switch (value)
        {
            case CUBIC_FIT:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cubicFit);
                break;
            case CUMULATIVE_AVERAGE:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cumulativeAverage);
                break;
            case EXPONENTIAL_AVERAGE:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.exponentialAverage);
                break;
            case EXPONENTIAL_FIT:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.exponentialFit);
                break;
            case LINEAR_FIT:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.linearFit);
                break;
            case LOGARITHMIC_FIT:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.logarithmicFit);
                break;
            case MODIFIED_AVERAGE:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedAverage);
                break;
            case POWER_LAW_FIT:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.powerLawFit);
                break;
            case QUADRATIC_FIT:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.quadraticFit);
                break;
            case QUARTIC_FIT:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.quarticFit);
                break;
            case SIMPLE_AVERAGE:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.simpleAverage);
                break;
            case WEIGHTED_AVERAGE:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.weightedAverage);
                break;
            default:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
                break;
        }

        return result;
    }

    /**
     * Returns the friendly name of the provided DashboardLabelDisplayMode.
     */
    public static String resolveLabelDisplayModeFriendlyName(DashboardLabelDisplayMode mode)
    {
        // Returns an empty string for any mode without a case, since the switch has no default.
        String result = "";

        switch (mode)
        {
            case PERCENTAGE:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.percentage);
                break;
            case VALUE:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
                break;
            case VALUE_AND_PERCENTAGE:
                result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.valueAndPercentage);
                break;
        }

        return result;
    }

    /**
     * Resolves the theme color for a band color type.
     * @param color
     * @param theme
     * @return Color for the band color type, or -1 if unknown.
     */
    public static int resolveBandColor(DashboardBandColorType color, DashboardTheme theme)
    {
        // Several band colors share a theme slot: BLUE and GREEN use the high color, GRAY and RED
        // the low color, and YELLOW the middle one. WHITE is built with all four components at
        // 255, and any other value gives -1.
        switch (color)
        {
            case BLUE:
            case GREEN:
                return theme.getCFHiColor();
            case GRAY:
            case RED:
                return theme.getCFLowColor();
            case YELLOW:
                return theme.getCFMidColor();
            case NONE:
                return theme.getCFNoneColor();
            case WHITE:
                return ColorUtility.createColor(255,255,255,255);
            default:
                return -1;
        }
    }

    /**
     * Resolves the proper FormatSettingsNumberType from a given DashboardNumberFormattingType enum
     */
    public static FormatSettingsNumberType resolveFormattingType(DashboardNumberFormattingType value)
    {
        // NONE formats as a plain number, the same as NUMBER and the default.
        switch (value)
        {
            case CURRENCY:
                return FormatSettingsNumberType.CURRENCY;
            case NONE:
            case NUMBER:
                return FormatSettingsNumberType.NUMBER;
            case PERCENT:
                return FormatSettingsNumberType.PERCENT;
            default:
                return FormatSettingsNumberType.NUMBER;
        }
    }

    /**
     *  Resolves the proper FormatSettingsNegativeNumberMode from a given DashboardNegativeFormatType enum
     */
    public static FormatSettingsNegativeNumberMode resolveNegativeFormatType(DashboardNegativeFormatType value)
    {
        // EMPTY is treated as a minus sign, and any value without a case also reaches the MINUS
        // return after the switch.
        switch (value)
        {

            case EMPTY:
            case MINUS_SIGN:
                return FormatSettingsNegativeNumberMode.MINUS;
            case PARENTHESIS:
                return FormatSettingsNegativeNumberMode.PARENS;
        }
        return FormatSettingsNegativeNumberMode.MINUS;
    }

    /**
     * Resolves the equivalent GaugeShape enum from a given DashboardShapeType
     */
    public static GaugeShape resolveGaugeShape(DashboardShapeType type)
    {
        // Shapes without a case map to GaugeShape.NONE rather than null.
        switch (type)
        {
            case ARROW_DOWN:
                return GaugeShape.ARROW_DOWN;
            case ARROW_LEFT:
                return GaugeShape.ARROW_LEFT;
            case ARROW_RIGHT:
                return GaugeShape.ARROW_RIGHT;
            case ARROW_UP:
                return GaugeShape.ARROW_UP;
            case CIRCLE:
                return GaugeShape.CIRCLE;
            case DASH:
                return GaugeShape.DASH;
            default:
                return GaugeShape.NONE;
        }
    }

    /**
     * Covers the same six shapes as resolveGaugeShape but returns an icon; an unmatched shape
     * returns null instead of a NONE value.
     */
    public static PathIcon resolveConditionalFormattingShape(DashboardShapeType type)
    {
        switch (type)
        {
            case ARROW_DOWN:
                return UIPathIcons.icons().getCFDownTriangleIcon();
            case ARROW_LEFT:
                return UIPathIcons.icons().getCFLeftTriangleIcon();
            case ARROW_RIGHT:
                return UIPathIcons.icons().getCFRightTriangleIcon();
            case ARROW_UP:
                return UIPathIcons.icons().getCFUpTriangleIcon();
            case CIRCLE:
                return UIPathIcons.icons().getFilledCircleIcon();
            case DASH:
                return UIPathIcons.icons().getDashIcon();
            default:
                return null;
        }
    }

    /**
     * Resolves the equivalent SliceLabelType enum from the given DashboardLabelDisplayMode.
     */
    public static SliceLabelType resolveSliceLabelType(DashboardLabelDisplayMode mode)
    {
        // VALUE is both the starting value and the result for a mode without a case.
        SliceLabelType result = SliceLabelType.VALUE;

        switch (mode)
        {
            case PERCENTAGE:
                result = SliceLabelType.PERCENTAGE;
                break;
            case VALUE:
                result = SliceLabelType.VALUE;
                break;
            case VALUE_AND_PERCENTAGE:
                result = SliceLabelType.VALUE_AND_PERCENTAGE;
                break;
        }

        return result;
    }

    /**
     * Returns an integer alignment code: 17 for CENTER, 5 for RIGHT, and 3 for LEFT or any other
     * value. A null argument throws at the switch.
     */
    public static int resolveTextAlignment(DashboardTextAlignment currentWidgetTitleAlignment)
    {
        int resolvedAlignment = 3; // Left alignment by default

    	switch (currentWidgetTitleAlignment)
    	{
    		case CENTER:
    			resolvedAlignment = 17;
    			break;
    			
    		case RIGHT:
    			resolvedAlignment = 5;
    			break;
    			     		
    		case LEFT:
    		default:
    			// do nothing
    			break;
    	}	
    	
    	return resolvedAlignment;
    }

    /**
     * LARGE maps to the theme's H4 size and MEDIUM to its body size. Any other value, including
     * null, gets the secondary size, and the == comparisons mean null never throws.
     */
    public static int resolveFontSize(DashboardFontSizeType dashboardFontSize)
    {
    	int fontSize = 7;

    	if(dashboardFontSize == DashboardFontSizeType.LARGE)
    	{
    		fontSize = ThemeManager.theme().getFontSizeH4();
    	}
    	else if (dashboardFontSize == DashboardFontSizeType.MEDIUM)
    	{
    		fontSize = ThemeManager.theme().getFontSizeBody();
    	}
    	else
    	{
    		fontSize = ThemeManager.theme().getFontSizeSecondary();
    	}

    	return fontSize;
    }

    /**
     * Formats the band value with Double.toString and appends a percent sign only for percentage
     * bands. For example, a percentage band of 80 gives "80.0%" and a number band of 80 gives
     * "80.0".
     */
    public static String getBandValueString(BandBase band)
    {
        String value = Double.toString(NativeDataLayerUtility.unwrapDouble(band.getValue()));
        return (band.getType() == DashboardBandType.PERCENTAGE) ? value + "%" : value;
    }

    /**
     * Only NUMBER_VALUE gets the number label; every other value, including null, gets the
     * percentage label.
     */
    public static String getDashboardBandTypeString(DashboardBandType bandType)
    {
        return (bandType == DashboardBandType.NUMBER_VALUE) ?
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.number) : 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.percentage);
    }

    /**
     * Only MAXIMIZE gets its own label; every other trigger, including null, gets the on-click
     * label.
     */
    public static String getDashboardActionTriggerTypeString(DashboardActionTriggerType actionType)
    {
        return (actionType == DashboardActionTriggerType.MAXIMIZE) ?
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.onMaximizeFriendly) :
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.onClickFriendly);
    }

    /**
     * Converts the chart subtype in chart settings to the editor type for resolveType. Polar
     * scatter and polar area become POLAR_LINE_CHART, radial pie and radial columns become
     * RADIAL_LINE_CHART, and anything unmatched becomes AREA_CHART. updateSettingsType then writes
     * POLAR_LINES or RADIAL_LINES for these, so the original subtype is not restored.
     */
    public static VisualizationType convertTolVisualizationType(DashboardChartType type)
    {
        VisualizationType visType = VisualizationType.AREA_CHART;
        switch(type)
        {
            case STACKED_AREA:
                visType = VisualizationType.STACKED_AREA_CHART;
                break;

            case AREA:
                visType = VisualizationType.AREA_CHART;
                break;

            case BAR:
                visType = VisualizationType.BAR_CHART;
                break;

            case STACKED_BAR:
                visType = VisualizationType.STACKED_BAR_CHART;
                break;

            case TIME_SERIES:
                    visType = VisualizationType.TIME_SERIES_CHART;
                    break;

            case COLUMN:
                visType = VisualizationType.COLUMN_CHART;
                break;

            case STACKED_COLUMN:
                visType = VisualizationType.STACKED_COLUMN_CHART;
                break;

            case LINE:
                visType = VisualizationType.LINE_CHART;
                break;

            case OHLC:
                visType = VisualizationType.OHLC_CHART;
                break;

            case CANDLESTICK:
                visType = VisualizationType.CANDLESTICK_CHART;
                break;

            case PIE:
                visType = VisualizationType.PIE_CHART;
                break;

            case DOUGHNUT:
                visType = VisualizationType.DOUGHNUT_CHART;
                break;

            case FUNNEL:
                visType = VisualizationType.FUNNEL_CHART;
                break;

            case SCATTER:
                visType = VisualizationType.SCATTER_CHART;
                break;

            case BUBBLE:
                visType = VisualizationType.BUBBLE_CHART;
                break;

            case COMPOSITE:
                visType = VisualizationType.COMPOSITE_CHART;
                break;

            case POLAR_LINES:
                visType = VisualizationType.POLAR_LINE_CHART;
                break;

            case RADIAL_LINES:
                visType = VisualizationType.RADIAL_LINE_CHART;
                break;

            case POLAR_SCATTER:
                visType = VisualizationType.POLAR_LINE_CHART;
                break;

            case POLAR_AREA:
                visType = VisualizationType.POLAR_LINE_CHART;
                break;

            case SPLINE:
                visType = VisualizationType.SPLINE_CHART;
                break;

            case SPLINE_AREA:
                visType = VisualizationType.SPLINE_AREA_CHART;
                break;

            case STEP_LINE:
                visType = VisualizationType.STEP_LINE_CHART;
                break;

            case STEP_AREA:
                visType = VisualizationType.STEP_AREA_CHART;
                break;

            case RADIAL_PIE:
                visType = VisualizationType.RADIAL_LINE_CHART;
                break;
            case RADIAL_COLUMNS:
                visType = VisualizationType.RADIAL_LINE_CHART;
                break;
            default:
                break;
        }

        return visType;
    }

    /**
     * Chooses the series kind by the enum's ordinal, so the result depends on VisualizationType's
     * declaration order. Ordinals 0 and 16 give AREA, 8 and 42 give LINE, 14 gives SPLINE, 15
     * SPLINE_AREA, 19 STEP_AREA and 20 STEP_LINE, and every other ordinal gives COLUMN. Inserting
     * or reordering enum constants changes which types match.
     */
    public static CategoryDataItemType convertToCategoryDataItemType(VisualizationType type)
    {
        // Matches on the ordinal value of the visualization type
        switch (type.ordinal())
        {
            case 0:
            case 16:
                return CategoryDataItemType.AREA;

            case 8:
            case 42:
                return CategoryDataItemType.LINE;

            case 14:
                return CategoryDataItemType.SPLINE;

            case 15:
                return CategoryDataItemType.SPLINE_AREA;

            case 19:
                return CategoryDataItemType.STEP_AREA;

            case 20:
                return CategoryDataItemType.STEP_LINE;

            default:
                return CategoryDataItemType.COLUMN;
        }
    }

    public static JsonObjectWrapper getRichFormattingObject(ArrayList blocks)
    {
        // Collects each block's JSON object into a list stored under the key "blocks";
        // getRichFormattingBlocks reads the same key back.
        JsonObjectWrapper formattingObject = new JsonObjectWrapper();

        ArrayList jsonObjects = new ArrayList();
        for (int i = 0, ni = blocks.size(); i < ni; i++)
        {
            // Every element must be a CPRichTextFormattingBlock or the cast throws
            // ClassCastException; a null list throws at size().
            CPRichTextFormattingBlock block = (CPRichTextFormattingBlock)blocks.get(i);
            jsonObjects.add(block.getJSONObject());
        }

        formattingObject.getJSONObject().setValueForKey("blocks", jsonObjects);

        return formattingObject;
    }

    public static ArrayList getRichFormattingBlocks(JsonObjectWrapper formattingObject)
    {
    	// A null wrapper yields an empty list instead of failing.
    	if(formattingObject == null)
    	{
    		return new ArrayList();
    	}
		// Each stored JSON object is rebuilt into a block through
		// CPJSONObject.createFromJSONObject, reversing getRichFormattingObject.
		ArrayList jsonObjects = formattingObject.getJSONObject().resolveListForKey("blocks");

		ArrayList blocks = new ArrayList();
		for (int i = 0, ni = jsonObjects.size(); i < ni; i++) {
		    Object object = jsonObjects.get(i);
		    blocks.add(new CPRichTextFormattingBlock(CPJSONObject.createFromJSONObject(object)));
		}

		return blocks;
    }

    /**
     * Determines if a visualization of the specified type needs data.
     * @param widget
     * @return True if visualization needs data.
     */
    public static boolean visualizationRequiresData(Widget widget)
    {
        // Only text boxes need no data. A widget with a null data spec fails the instanceof test
        // and so is reported as needing data.
        if (widget.getDataSpec() instanceof TextBoxDataSpec)
        {
            return false;
        }

        return true;
    }

    /**
     * Resolves a chart brush color for a series index, shading the theme colors
     * once the index goes beyond the theme palette.
     * @param theme
     * @param startingIndex
     * @param index
     * @return Resolved brush for index.
     */
    public static int resolveBrushForIndex(DashboardTheme theme, int startingIndex, int index)
    {
        // A negative starting offset is clamped to zero.
        if (startingIndex < 0)
        {
            startingIndex = 0;
        }
        int chartColorsCount = theme.getChartColors().length;

        // mod counts how many full passes over the palette the raw index has made, before the
        // starting offset is added; with 10 theme colors, index 13 gives mod 1. An empty palette
        // makes this division throw ArithmeticException.
        int mod = 0;

        if (index >= chartColorsCount)
        {
            mod = index / chartColorsCount;
        }

        // The offset shifts which palette slot is used, and then the sum wraps. Continuing the
        // example with startingIndex 2, index becomes 15 and wraps to 5. A negative sum is not
        // wrapped and would index outside the array.
        index += startingIndex;
        
        if (index >= chartColorsCount)
        {
            index = index % chartColorsCount;
        }
        
        int color = theme.getChartColors()[index];

        // The first pass returns the palette color unchanged; only later passes shade it.
        if (mod == 0)
        {
            return color;
        }
        else
        {
            boolean darken = false;

            // On a theme whose colors are not mostly dark, odd passes darken and even passes
            // lighten; on a mostly dark theme it is the reverse. In the example, pass 1 on a theme
            // that is not mostly dark darkens palette color 5 by 0.2.
            if (mod % 2 == 1)
            {
                darken = !theme.getHasMostlyDarkColors();
            }
            else
            {
                darken = theme.getHasMostlyDarkColors();
            }

            int[] factors = {2, 1, 3};

            // Pairs of passes share a factor: passes 1 and 2 use 2, passes 3 and 4 use 1, passes 5
            // and 6 use 3, then the cycle repeats from pass 7. Multiplied by BRUSH_SHADING_FACTOR
            // (0.1) this gives 0.2, 0.1 and 0.3.
            mod = ((mod - 1) / 2) % factors.length;

            double factor = factors[mod];
            factor *= VisualizationHelper.BRUSH_SHADING_FACTOR;

            if (darken)
            {
                return ColorUtility.darkenColor(color, factor);
            }
            else
            {
                return ColorUtility.lightenColor(color, factor);
            }
        }
    }

    /**
     * When the type to use is RAW_DATA, the widget's own visualization type is checked instead, so
     * a raw data view reports that type's options.
     */
    public static boolean isForecastingOptionAvailableForVisualizationType(VisualizationType visualizationType, VisualizationType typeToUse)
    {
        VisualizationType type = typeToUse;
        if (type == VisualizationType.RAW_DATA)
        {
            type = visualizationType;
        }

        // Matches on the ordinal value of the visualization type
        switch(type.ordinal())
        {
            // Matches by ordinal, so the accepted set depends on VisualizationType's declaration
            // order. Ordinals 0, 1, 4, 8, 14, 15, 19, 20 and 42 return true.
            case 0:
            case 1:
            case 4:
            case 8:
            case 14:
            case 15:
            case 19:
            case 20:
            case 42:
                return true;
        }

        return false;
    }

    public static boolean isLinearRegressionOptionAvailableForVisualizationType(VisualizationType visualizationType, VisualizationType typeToUse)
    {
        VisualizationType type = typeToUse;
        if (type == VisualizationType.RAW_DATA)
        {
            type = visualizationType;
        }

        // Matches on the ordinal value of the visualization type
        switch(type.ordinal())
        {
            // Accepts exactly the same nine ordinals as the forecasting check, with the same
            // RAW_DATA fallback.
            case 0:
            case 1:
            case 4:
            case 8:
            case 14:
            case 15:
            case 19:
            case 20:
            case 42:
                return true;
        }

        return false;
    }

    public static boolean isOutliersOptionAvailableForVisualizationType(VisualizationType visualizationType, VisualizationType typeToUse)
    {
        VisualizationType type = typeToUse;
        if (type == VisualizationType.RAW_DATA)
        {
            type = visualizationType;
        }

        // Matches on the ordinal value of the visualization type
        switch(type.ordinal())
        {
            // Differs from the other two checks: ordinal 13 is accepted here, and ordinal 1 is
            // not.
            case 0:
            case 4:
            case 8:
            case 13:
            case 14:
            case 15:
            case 19:
            case 20:
            case 42:
                return true;
        }

        return false;
    }

    /**
     * Returns true if statistical functions are available for given visualization type.
     */
    public static boolean isStatisticalFunctionsAvailableForVisualization(VisualizationType visualizationType, VisualizationType typeToUse)
    {
        // True when any of the three checks passes; evaluation stops at the first check that
        // returns true.
        return isForecastingOptionAvailableForVisualizationType(visualizationType, typeToUse) ||
                isLinearRegressionOptionAvailableForVisualizationType(visualizationType, typeToUse) ||
                isOutliersOptionAvailableForVisualizationType(visualizationType, typeToUse);
    }

    /**
     * Groups forecast output columns by the source column they reference. The first column seen
     * for a source creates its ForecastSeriesData and appends it to paramSeries, and later columns
     * fill in the forecast, lower or upper arrays of that same entry.
     */
    static public void processForecastColumn(IDataTableResult page, ArrayList paramSeries, TableColumn column, Object[] seedValues, double[] forecastValues, String title, int numberOfIterations)
    {
        // Columns without a ReferencedColumn attribute are ignored, and so are columns whose
        // referenced name is not found in the page.
        String referencedColumnName = (String)column.getAttributes().getObjectValue("ReferencedColumn");
        if (referencedColumnName == null)
            return;

        int referenceColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(page, referencedColumnName);
        if (referenceColumnIndex < 0)
            return;

        ForecastSeriesData series = null;

        // A linear search on source column index. At most one entry exists per source column,
        // because a new one is added only when none matched.
        for (int i = 0, ni = paramSeries.size(); i < ni; i++)
        {
            ForecastSeriesData current = (ForecastSeriesData)paramSeries.get(i);
            if (current.srcColumnIndex == referenceColumnIndex)
            {
                series = current;
                break;
            }
        }

        if (series == null && referenceColumnIndex >= 0)
        {
            // Seed values and the iteration count are taken only when the series is created; later
            // calls for the same source column do not change them.
            series = new ForecastSeriesData(referenceColumnIndex, page.getTable().getColumn(referenceColumnIndex), seedValues, numberOfIterations);
            paramSeries.add(series);
        }

        // The feature tags decide which slot the values fill. A column with none of the three
        // features still causes the series to be created but stores nothing in it.
        if (column.hasFeature("FeatureForecastValue"))
        {
            // Only the main forecast column records the column object and title along with its
            // values.
            series.forecastColumn = column;
            series.forecastColumnTitle = title;
            series.forecast = forecastValues;
        }
        else if (column.hasFeature("FeatureForecastLower"))
        {
            series.lower = forecastValues;
        }
        else if (column.hasFeature("FeatureForecastUpper"))
        {
            series.upper = forecastValues;
        }
    }

    /**
     * For bar and column charts, the first non-NaN forecast value is replaced by NaN. For every
     * other type the input array is returned as it is.
     */
    public static double[] processForecastDataForVisualization(double[] forecastData, VisualizationType vizType)
    {
        if (VisualizationHelper.forecastForCurrentPeriodSupportedInVisualization(vizType))
        {
            return forecastData;
        }

        int firstIndex = -1;

        // Finds the first non-NaN entry; for example, [NaN, NaN, 5.0, 6.0] gives firstIndex 2.
        for (int i = 0, ni = forecastData.length; i < ni; i++)
        {
            double value = forecastData[i];
            if (!Double.isNaN(value))
            {
                firstIndex = i;
                break;
            }
        }

        // The NaN is written into the array returned by ArrayUtility.copyDoubleArray, so the
        // example yields [NaN, NaN, NaN, 6.0]. An empty array or one that is all NaN is returned
        // as it is.
        if (firstIndex >= 0)
        {
            forecastData = ArrayUtility.copyDoubleArray(forecastData);

            forecastData[firstIndex] = Double.NaN;
        }

        return forecastData;
    }

    // Returns false for visualizations where the forecast value of the current
    // period is not displayed
    private static boolean forecastForCurrentPeriodSupportedInVisualization(VisualizationType type)
    {
        // The four bar and column types return false; every other type, including non-chart types,
        // returns true.
        switch(type)
        {
            case BAR_CHART:
            case STACKED_BAR_CHART:
            case COLUMN_CHART:
            case STACKED_COLUMN_CHART:
                return false;

            default:
                return true;
        }
    }

    public static int getBackgroundColorForHighlightedCell(Widget widget, DashboardTheme theme, IDataTableResult resultPage, int columnIdx, int rowIdx, int defaultColor)
    {
        int color = defaultColor;

        // Forecast coloring takes precedence over highlighting. When forecasting or linear
        // regression with forecast is on, columns alternate by index parity, with even columns
        // getting the main color and odd ones the alternate, and the highlight check is skipped.
        if(DataSpecHelper.isForecastingEnabled(widget) || DataSpecHelper.isLinearRegressionWithForecastEnabled(widget))
        {
            color = columnIdx % 2 == 0 ? theme.getForecastColorMain() : theme.getForecastColorAlt();
        }
        else if(DataTableResultHelper.isHighlightedCell(resultPage, columnIdx, rowIdx))
        {
            color = theme.getHighlightColor();
        }

        return color;
    }

    /**
     * Only the four line-style chart types show a forecast range; areas, bars and every other type
     * return false.
     */
    public static boolean isForecastRangeSupportedInVisualization(VisualizationType type)
    {
        switch(type)
        {
            case LINE_CHART:
            case SPLINE_CHART:
            case STEP_LINE_CHART:
            case TIME_SERIES_CHART:
                return true;

            default:
                return false;
        }
    }

	/**
	 * Produces the stored string that getColorizationType reads back; RANGE_OF_VALUES is stored as
	 * "BUCKETING". Strings are compared exactly on reading, so the "CATEGORY GROUPNG" spelling
	 * must stay identical in both methods.
	 */
	public static String getColorizationTypeString(MapColorizationType colorizationType)
	{
		switch(colorizationType)
		{
			case CONDITIONAL_FORMATTING:
				return "CONDITIONAL FORMATTING";
			case INTERPOLATION:
				return "INTERPOLATION";
			case RANGE_OF_VALUES:
				return "BUCKETING";
			case CATEGORY_GROUPING:
				return "CATEGORY GROUPNG";
			case SINGLE:
				return "SINGLE";
			default:
				return "UNSET";
		}
	}

	/**
	 * Null, "UNSET" and any unknown text all fall back to RANGE_OF_VALUES.
	 */
	public static MapColorizationType getColorizationType(String type)
	{
    	if(type == null)
    	{
    		return MapColorizationType.RANGE_OF_VALUES;
    	}
    	else if(type.equals("SINGLE"))
    	{
    		return MapColorizationType.SINGLE;
    	}
    	else if(type.equals("BUCKETING"))
    	{
    		return MapColorizationType.RANGE_OF_VALUES;
    	}
    	else if(type.equals("CATEGORY GROUPNG"))
    	{
    		return MapColorizationType.CATEGORY_GROUPING;
    	}
    	else if(type.equals("INTERPOLATION"))
    	{
    		return MapColorizationType.INTERPOLATION;
    	}
    	else if(type.equals("CONDITIONAL FORMATTING"))
    	{
    		return MapColorizationType.CONDITIONAL_FORMATTING;
    	}
    	else
    	{
    		return MapColorizationType.RANGE_OF_VALUES;
    	}
	}
	
	/**
	 * Pairs with getChoroplethLabelVisibility; "UNSET" is written for values without a case and is
	 * read back as HAS_VALUES.
	 */
	public static String getChoroplethLabelVisibilityString(ChoroplethLabelVisibility visibility)
	{
		switch(visibility)
		{
			case ALL:
				return "ALL";
			case HAS_VALUES:
				return "HAS VALUES";
			case NONE:
				return "NONE";
			default:
				return "UNSET";
		}
	}
	
	/**
	 * Unlike getColorizationType there is no null check, so a null string throws at the first
	 * equals call; unknown text gives HAS_VALUES.
	 */
	public static ChoroplethLabelVisibility getChoroplethLabelVisibility(String visibility)
	{
		if(visibility.equals("NONE"))
		{
			return ChoroplethLabelVisibility.NONE;
		}
		else if(visibility.equals("HAS VALUES"))
		{
			return ChoroplethLabelVisibility.HAS_VALUES;
		}
		else if(visibility.equals("ALL"))
		{
			return ChoroplethLabelVisibility.ALL;
		}
		else
		{
			return ChoroplethLabelVisibility.HAS_VALUES;
		}
	}
	
	/**
	 * Produces the label style string that getChoroplethLabelStyle reads; FULL_NAME and MAP_COLORS
	 * are written with a space instead of an underscore.
	 */
	public static String getChoroplethLabelStyleString(ChoroplethLabelStyle set)
	{
		switch(set)
		{
			case ABBREVIATION:
				return "ABBREVIATION";
			case FULL_NAME:
				return "FULL NAME";
			case MAP_COLORS:
				return "MAP COLORS";
			case VALUES:
				return "VALUES";
			default:
				return "UNSET";
		}
	}
	
	/**
	 * A null string throws at the first equals call; "UNSET" and any other unknown text read back
	 * as ABBREVIATION.
	 */
	public static ChoroplethLabelStyle getChoroplethLabelStyle(String set)
	{
		if(set.equals("ABBREVIATION"))
		{
			return ChoroplethLabelStyle.ABBREVIATION;
		}
		else if(set.equals("FULL NAME"))
		{
			return ChoroplethLabelStyle.FULL_NAME;
		}
		else if(set.equals("VALUES"))
		{
			return ChoroplethLabelStyle.VALUES;
		}
		else if(set.equals("MAP COLORS"))
		{
			return ChoroplethLabelStyle.MAP_COLORS;
		}
		else
		{
			return ChoroplethLabelStyle.ABBREVIATION;
		}
	}
	
	/**
	 * Only LOWEST keeps its value; every other dashboard value becomes HIGHEST.
	 */
	public static ChoroplethMapColorType resolveMapColorType(DashboardChoroplethMapColorType mapColorType)
	{
		switch(mapColorType)
		{
			case LOWEST:
				return ChoroplethMapColorType.LOWEST;
			default:
				return ChoroplethMapColorType.HIGHEST;
		}
	}

	/**
	 * Scatter map modes CONDITIONAL_FORMATTING and RANGE map directly; every other mode becomes
	 * SINGLE.
	 */
	public static MapColorizationType getMapColorizationType(DashboardScatterMapColorizationModeType type)
	{
		switch(type)
		{
			case CONDITIONAL_FORMATTING:
				return MapColorizationType.CONDITIONAL_FORMATTING;
			case RANGE:
				return MapColorizationType.RANGE_OF_VALUES;

			default:
				return MapColorizationType.SINGLE;
		}
	}

    /**
     * Returns a string representation of the MapImageryType given.
     * Only used for serialization/deserialization.
     * @param type
     * @return A string representation of the MapImageryType given
     */
    public static String getImageryTypeString(MapImageryType type)
    {
    	// UNSET and NONE are written as different strings, so getImageryType can tell them apart;
    	// any type without a case is written as "None".
    	switch(type)
    	{
            case BING:
            	return "Bing";
            case ESRI:
        	    return "Esri";
            case MAP_BOX:
            	return "MapBox";
            case UNSET:
            	return "Unset";
            case NONE:
            default:
            	return "None";
    	}
    }

    /**
     * Gets the MapImageryType from the given string.Only used for serialization/deserialization.
     * @param imageryTypeString
     * @return A @see MapImageryType based on the imageryTypeString given
     */
    public static MapImageryType getImageryType(String imageryTypeString)
    {
    	// Null and "Unset" both read as UNSET. Comparison is exact, so "bing" or any other unknown
    	// text reads as NONE.
    	if(imageryTypeString == null || imageryTypeString.equals("Unset"))
    	{
    		return MapImageryType.UNSET;
    	}
    	else if(imageryTypeString.equals("None"))
    	{
    		return MapImageryType.NONE;
    	}
    	else if(imageryTypeString.equals("Esri"))
    	{
    		return MapImageryType.ESRI;
    	}
    	else if(imageryTypeString.equals("Bing"))
    	{
    		return MapImageryType.BING;
    	}
    	else if(imageryTypeString.equals("MapBox"))
    	{
    		return MapImageryType.MAP_BOX;
    	}
    	else
    	{
    		return MapImageryType.NONE;
    	}
    }
    
    public static MarkerSymbol getMarkerSymbolForIndex(int index)
    {
    	// Cycles through ten marker shapes; for example, index 23 gives 23 % 10 = 3 and DIAMOND. A
    	// negative index leaves a negative remainder, such as -3, which matches no case and gets
    	// CIRCLE.
    	int adjustedIndex = index % 10;
 
    	switch(adjustedIndex)
    	{
    		case 1:
    			return MarkerSymbol.TRIANGLE;
    			
    		case 2:
    			return MarkerSymbol.SQUARE;

    		case 3:
    			return MarkerSymbol.DIAMOND;

    		case 4:
    			return MarkerSymbol.PYRAMID;

    		case 5:
    			return MarkerSymbol.PENTAGON;

    		case 6:
    			return MarkerSymbol.HEXAGON;

    		case 7:
    			return MarkerSymbol.TETRAGRAM;

    		case 8:
    			return MarkerSymbol.PENTAGRAM;

    		case 9:
    			return MarkerSymbol.HEXAGRAM;

			case 0:
    		default:
    			return MarkerSymbol.CIRCLE;
    	}
    }

    ////////////////////////////
    //
    // Visualization Responsive Layout (Sized Widget)
    //
	
    public static VisualizationSizeSpecification getVisualizationSizeFormat(int width)
    {
    	// Width breakpoints are 320, 576, 768, 992 and 1200, and each range includes its lower
    	// bound. Width 576 and width 700 are both SMALL, while any negative width is
    	// EXTRA_EXTRA_SMALL.
    	if(width < 320)
    	{
    		return VisualizationSizeSpecification.EXTRA_EXTRA_SMALL;
    	}
    	else if (width < 576)
    	{
    		return VisualizationSizeSpecification.EXTRA_SMALL;
    	}
    	else if (width >= 576 && width < 768)
    	{
    		return VisualizationSizeSpecification.SMALL;
    	}
    	else if (width >= 768 && width < 992)
    	{
    		return VisualizationSizeSpecification.MEDIUM;
    	}
    	else if (width >= 992 && width < 1200)
    	{
    		return VisualizationSizeSpecification.LARGE;
    	}
    	else
    	{
    		return VisualizationSizeSpecification.EXTRA_LARGE;
    	}
    }
	
    /**
     * Markers are shown only when the size allows that many: up to 12 on any size but
     * EXTRA_EXTRA_SMALL, up to 20 from SMALL upward, up to 40 from MEDIUM upward, and up to 70 on
     * LARGE and EXTRA_LARGE. For example, 30 markers on SMALL give false, but on MEDIUM they give
     * true.
     */
    public static boolean shouldDisplayMarkersForSizeSpecification(VisualizationSizeSpecification sizeResolution, int markerCount)
    {
        if (markerCount > 70)
            return false;

        // The tiers are tried in order. A count that fails one tier because of its size also fails
        // every later tier, since each later tier excludes even more sizes, so EXTRA_EXTRA_SMALL
        // never shows markers. Zero or negative counts fall into the first tier.
        if (markerCount <= 12 && sizeResolution != VisualizationSizeSpecification.EXTRA_EXTRA_SMALL)
        {
            return true;
        }
        else if (markerCount <= 20 && sizeResolution != VisualizationSizeSpecification.EXTRA_EXTRA_SMALL && sizeResolution != VisualizationSizeSpecification.EXTRA_SMALL)
        {
            return true;
        }
        else if (markerCount <= 40 && sizeResolution != VisualizationSizeSpecification.EXTRA_EXTRA_SMALL && sizeResolution != VisualizationSizeSpecification.EXTRA_SMALL && sizeResolution != VisualizationSizeSpecification.SMALL)
        {
            return true;
        }
        else if (markerCount <= 70 && sizeResolution != VisualizationSizeSpecification.EXTRA_EXTRA_SMALL && sizeResolution != VisualizationSizeSpecification.EXTRA_SMALL && sizeResolution != VisualizationSizeSpecification.SMALL && sizeResolution != VisualizationSizeSpecification.MEDIUM)
        {
            return true;
        }

        return false;
    }
    
    
    
	/**
	* Converts a starting degree into a charting degree by rotating it back 90 degrees.
	*/
	public static int getChartingDegreeFromStartingDegree(int startingDegree)
	{
	  // Subtracts 90 with wraparound for inputs from 0 to 359: 0 gives 270, 90 gives 0 and 180
	  // gives 90. Values outside that range are not wrapped, so 400 gives 310.
	  if (startingDegree < 90)
	  {
	    return startingDegree + 270;
	  }
	  else
	  {
	    return startingDegree - 90;
	  }
	}

	/**
	* Converts a charting degree into a starting degree by rotating it forward 90 degrees.
	*/
	public static int getStartingDegreeFromChartingDegree(int chartingDegree)
	{
	  // Inverse of getChartingDegreeFromStartingDegree for values from 0 to 359: 270 gives 0 and 0
	  // gives 90. A start of 45 becomes 315 and comes back as 45.
	  if (chartingDegree >= 270)
	  {
	    return chartingDegree - 270;
	  }
	  else
	  {
	    return chartingDegree + 90;
	  }
	}
}
