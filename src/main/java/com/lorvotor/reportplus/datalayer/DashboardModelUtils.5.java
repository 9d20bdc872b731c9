package com.lorvotor.reportplus.datalayer;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGaugeViewType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FinancialSettings;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;

import java.util.ArrayList;

public class DashboardModelUtils
{
    /**
     * Builds a scatter spec, or a bubble spec when the chart type is BUBBLE. Returns null when
     * there are too few value fields for the chart type.
     */
    private static ScatterVisualizationDataSpec getSummarizedScatterSpec(
        ChartVisualizationSettings settings, SummarizationSpec spec, ArrayList<Field> fieldSource,
        Field labelLeft, SummarizationDimensionField labelLeftSpec)
    {
        boolean isBubble = settings.getChartType() == DashboardChartType.BUBBLE;

        ArrayList<SummarizationValueField> valueFieldSpecs = new ArrayList<>();

        SummarizationValueField xFieldSpec = settings.getXAxisField() == null ? null :
            getValueField(spec.getValues(), fieldSource, settings.getXAxisField());

        SummarizationValueField yFieldSpec = settings.getYAxisField() == null ? null :
            getValueField(spec.getValues(), fieldSource, settings.getYAxisField());

        SummarizationValueField zFieldSpec = settings.getZAxisField() == null ? null :
            getValueField(spec.getValues(), fieldSource, settings.getZAxisField());

        // All axes that the chart type needs must resolve, or none of them are used. A bubble
        // chart with X and Y but no Z adds nothing here and falls through to the all-values
        // fallback.
        if (xFieldSpec != null && yFieldSpec != null && (zFieldSpec != null || !isBubble))
        {
            valueFieldSpecs.add(xFieldSpec);
            valueFieldSpecs.add(yFieldSpec);

            if (zFieldSpec != null && isBubble)
                valueFieldSpecs.add(zFieldSpec);
        }

        // The fallback runs only when the explicit axes failed. It relies on spec order: with
        // values [a, b, c] a bubble chart gets X=a, Y=b, radius=c, and any further values are
        // ignored.
        if (valueFieldSpecs.size() == 0)
            addAllValueFields(valueFieldSpecs, spec);

        // This check runs after the fallback, so it also rejects a spec that simply has too few
        // values: fewer than 3 for bubble, or fewer than 2 otherwise.
        if (valueFieldSpecs.size() < (isBubble ? 3 : 2))
            return null;

        ScatterVisualizationDataSpec result;

        if (isBubble)
            result = new BubbleVisualizationDataSpec();
        else
            result = new ScatterVisualizationDataSpec();

        result.getRows().add(
            new DimensionColumnSpec(
                VisualizationDataSpec.labelSection, labelLeft, labelLeftSpec));

        Field xField = getField(fieldSource, valueFieldSpecs.get(0).getFieldName());
        Field yField = getField(fieldSource, valueFieldSpecs.get(1).getFieldName());

        Field zField = null;
        if (isBubble)
            zField = getField(fieldSource, valueFieldSpecs.get(2).getFieldName());

        // An axis whose field is not found in fieldSource is set to null rather than failing the
        // whole spec.
        result.setXAxis(xField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.xAxisSection, xField, valueFieldSpecs.get(0))));

        result.setYAxis(yField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.yAxisSection, yField, valueFieldSpecs.get(1))));

        if (isBubble)
        {
            ((BubbleVisualizationDataSpec)result).setRadius(
                zField == null ? null : singleMeasureList(
                    new MeasureColumnSpec(VisualizationDataSpec.radiusSection, zField, valueFieldSpecs.get(2))));
        }

        return result;
    }

    /**
     * Returns null unless at least four value fields are available.
     */
    private static LabelsVisualizationDataSpec getSummarizedFinancialSpec(
        ChartVisualizationSettings settings, SummarizationSpec spec, ArrayList<Field> fieldSource,
        Field labelLeft, SummarizationDimensionField labelLeftSpec)
    {
        ArrayList<SummarizationValueField> valueFieldSpecs = new ArrayList<>();

        FinancialSettings financialSettings = settings.getFinancial();
        if (financialSettings != null)
        {
            SummarizationValueField openFieldSpec = financialSettings.getFinancialOpenField() == null ? null :
                getValueField(spec.getValues(), fieldSource, financialSettings.getFinancialOpenField());

            SummarizationValueField highFieldSpec = financialSettings.getFinancialHighField() == null ? null :
                getValueField(spec.getValues(), fieldSource, financialSettings.getFinancialHighField());

            SummarizationValueField lowFieldSpec = financialSettings.getFinancialLowField() == null ? null :
                getValueField(spec.getValues(), fieldSource, financialSettings.getFinancialLowField());

            SummarizationValueField closeFieldSpec = financialSettings.getFinancialCloseField() == null ? null :
                getValueField(spec.getValues(), fieldSource, financialSettings.getFinancialCloseField());

            // All four price fields must resolve or none are used. The fallback then takes the
            // first four spec values in order as open, high, low and close.
            if (openFieldSpec != null && highFieldSpec != null && lowFieldSpec != null && closeFieldSpec != null)
            {
                valueFieldSpecs.add(openFieldSpec);
                valueFieldSpecs.add(highFieldSpec);
                valueFieldSpecs.add(lowFieldSpec);
                valueFieldSpecs.add(closeFieldSpec);
            }
        }

        if (valueFieldSpecs.size() == 0)
            addAllValueFields(valueFieldSpecs, spec);

        if (valueFieldSpecs.size() < 4)
            return null;

        FinancialVisualizationDataSpec result = new FinancialVisualizationDataSpec();

        result.getRows().add(
            new DimensionColumnSpec(
                VisualizationDataSpec.labelSection, labelLeft, labelLeftSpec));

        // These indices follow the insertion order above (open, high, low, close). Reordering the
        // adds would swap the sections.
        Field openField = getField(fieldSource, valueFieldSpecs.get(0).getFieldName());
        Field highField = getField(fieldSource, valueFieldSpecs.get(1).getFieldName());
        Field lowField = getField(fieldSource, valueFieldSpecs.get(2).getFieldName());
        Field closeField = getField(fieldSource, valueFieldSpecs.get(3).getFieldName());

        result.setOpen(openField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.openSection, openField, valueFieldSpecs.get(0))));

        result.setHigh(highField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.highSection, highField, valueFieldSpecs.get(1))));

        result.setLow(lowField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.lowSection, lowField, valueFieldSpecs.get(2))));

        result.setClose(closeField == null ? null : singleMeasureList(
            new MeasureColumnSpec(VisualizationDataSpec.closeSection, closeField, valueFieldSpecs.get(3))));

        return result;
    }

    private static LabelsVisualizationDataSpec getSummarizedCompositeSpec(
        ChartVisualizationSettings settings, SummarizationSpec spec, ArrayList<Field> fieldSource,
        Field labelLeft, SummarizationDimensionField labelLeftSpec)
    {
        ArrayList<SummarizationValueField> chart1ValueFields = new ArrayList<>();
        ArrayList<SummarizationValueField> chart2ValueFields = new ArrayList<>();

        if (settings.getLeftAxisFields() != null && settings.getLeftAxisFields().size() > 0)
            addSummarizedSeries(chart1ValueFields, settings.getLeftAxisFields(), fieldSource, spec.getValues());

        if (settings.getRightAxisFields() != null && settings.getRightAxisFields().size() > 0)
            addSummarizedSeries(chart2ValueFields, settings.getRightAxisFields(), fieldSource, spec.getValues());

        // Both axes must resolve at least one series. A composite with only one populated side is
        // rejected, not degraded.
        if (chart1ValueFields.size() == 0 || chart2ValueFields.size() == 0)
            return null;

        CompositeChartVisualizationDataSpec result = new CompositeChartVisualizationDataSpec();

        result.getRows().add(
            new DimensionColumnSpec(
                VisualizationDataSpec.labelSection, labelLeft, labelLeftSpec));

        addSummarizedValueFields(result.getChart1(), chart1ValueFields, fieldSource, VisualizationDataSpec.chart1Section);
        addSummarizedValueFields(result.getChart2(), chart2ValueFields, fieldSource, VisualizationDataSpec.chart2Section);

        // Hidden value fields go only to chart1, never to chart2. They are skipped when a column
        // with the same identifier is already there, so a visible series is not duplicated.
        addHiddenSummarizedValueFields(result.getChart1(), spec.getValues(), fieldSource, VisualizationDataSpec.chart1Section);

        return result;
    }

    private static LabelsVisualizationDataSpec getSummarizedCategorySpec(
        ChartVisualizationSettings settings, SummarizationSpec spec, ArrayList<Field> fieldSource,
        Field labelLeft, SummarizationDimensionField labelLeftSpec)
    {
        ArrayList<SummarizationValueField> valueFieldSpecs = new ArrayList<>();

        // Explicit series are ignored when AllSeries is set. Series names that match no value
        // field are dropped silently.
        if (!settings.getAllSeries() && settings.getSeries() != null && settings.getSeries().size() > 0)
            addSummarizedSeries(valueFieldSpecs, settings.getSeries(), fieldSource, spec.getValues());

        // If no named series resolved, every value field is used instead. Null is returned only
        // when the spec has no values at all.
        if (valueFieldSpecs.size() == 0)
        {
            addAllValueFields(valueFieldSpecs, spec);

            if (valueFieldSpecs.size() == 0)
                return null;
        }

        CategoryVisualizationDataSpec result = new CategoryVisualizationDataSpec();

        result.getRows().add(
            new DimensionColumnSpec(
                VisualizationDataSpec.labelSection, labelLeft, labelLeftSpec));

        addSummarizedValueFields(result.getValues(), valueFieldSpecs, fieldSource, VisualizationDataSpec.valuesSection);

        // Only the first column dimension becomes the category; any further columns are ignored.
        // The category is left unset if its field is not found.
        if (spec.getColumns().size() > 0)
        {
            SummarizationDimensionField columnDimensionSpec = spec.getColumns().get(0);
            Field columnDimension = getField(fieldSource, columnDimensionSpec.getFieldName());

            if (columnDimension != null)
            {
                result.setCategory(new DimensionColumnSpec(
                    VisualizationDataSpec.categorySection, columnDimension, columnDimensionSpec));
            }
        }

        return result;
    }

    /**
     * Keeps the order of seriesNames. A name listed twice yields the value field twice.
     */
    private static void addSummarizedSeries(ArrayList<SummarizationValueField> target,
        ArrayList<String> seriesNames, ArrayList<Field> fieldSource, ArrayList<SummarizationValueField> valueFields)
    {
        int count = seriesNames.size();
        for (int i = 0; i < count; i++)
        {
            SummarizationValueField valueField = getValueField(valueFields, fieldSource, seriesNames.get(i));
            if (valueField != null)
                target.add(valueField);
        }
    }

    /**
     * Unlike the scatter and financial paths, a field not found in fieldSource is still added,
     * with a null Field.
     */
    private static void addSummarizedValueFields(ArrayList<MeasureColumnSpec> target,
        ArrayList<SummarizationValueField> valueFields, ArrayList<Field> fieldSource, String section)
    {
        int count = valueFields.size();
        for (int i = 0; i < count; i++)
        {
            SummarizationValueField valueField = valueFields.get(i);
            Field field = getField(fieldSource, valueField.getFieldName());
            target.add(new MeasureColumnSpec(section, field, valueField));
        }
    }

    // Adds hidden value fields that are not already present in the target list
    private static void addHiddenSummarizedValueFields(ArrayList<MeasureColumnSpec> target,
        ArrayList<SummarizationValueField> valueFields, ArrayList<Field> fieldSource, String section)
    {
        int count = valueFields.size();
        for (int i = 0; i < count; i++)
        {
            SummarizationValueField valueField = valueFields.get(i);
            if (valueField.getIsHidden() && getMeasureColumn(target, valueField.getFieldName()) == null)
            {
                Field field = getField(fieldSource, valueField.getFieldName());
                target.add(new MeasureColumnSpec(section, field, valueField));
            }
        }
    }

    /**
     * Linear scan; the first column whose identifier equals the name wins. Identifiers are
     * compared with equals, so each column must have a non-null identifier.
     */
    private static MeasureColumnSpec getMeasureColumn(ArrayList<MeasureColumnSpec> columns, String identifier)
    {
        int count = columns.size();
        for (int i = 0; i < count; i++)
        {
            MeasureColumnSpec column = columns.get(i);
            if (column.getIdentifier().equals(identifier))
                return column;
        }
        return null;
    }

    private static void addAllValueFields(ArrayList<SummarizationValueField> target, SummarizationSpec spec)
    {
        int count = spec.getValues().size();
        for (int i = 0; i < count; i++)
            target.add(spec.getValues().get(i));
    }

    // Every value field is included, but only the selected one stays visible
    private static ArrayList<MeasureColumnSpec> getSingleValueList(String section,
        ArrayList<SummarizationValueField> valueFields, ArrayList<Field> fieldSource,
        SummarizationValueField selectedField)
    {
        ArrayList<MeasureColumnSpec> result = new ArrayList<>();
        int count = valueFields.size();
        for (int i = 0; i < count; i++)
        {
            SummarizationValueField valueField = valueFields.get(i);
            // Mutates the isHidden flag on the caller's value fields. A null field name is always
            // hidden, and if the selected name is null every field ends up hidden. Several fields
            // sharing the selected name all stay visible.
            valueField.setIsHidden(valueField.getFieldName() == null ||
                !valueField.getFieldName().equals(selectedField.getFieldName()));
            Field field = getField(fieldSource, valueField.getFieldName());
            result.add(new MeasureColumnSpec(section, field, valueField));
        }
        return result;
    }

    /**
     * regionType must be non-null, and matching is exact and case-sensitive. Unrecognised types,
     * including MAP, HEAT_MAP and IMAGE, produce null.
     */
    private static VisualizationDataSpec getXmlaVisualizationDataSpec(XmlaDataSpec spec, String regionType,
        VisualizationSettings regionSettings)
    {
        if (regionType.equals("GRID") ||
            regionType.equals("SINGLE_ROW"))
        {
            PivotVisualizationDataSpec result = new PivotVisualizationDataSpec();
            addXmlaDimensionElements(VisualizationDataSpec.rowsSection, result.getRows(), spec.getRows());
            addXmlaDimensionElements(VisualizationDataSpec.columnsSection, result.getColumns(), spec.getColumns());
            addXmlaMeasures(VisualizationDataSpec.valuesSection, result.getValues(), spec.getMeasures());

            // Grid settings take precedence, with their hide flag inverted. The spec's own flag is
            // used only when the settings are of another type.
            if (regionSettings instanceof GridVisualizationSettings)
                result.setShowGrandTotals(!((GridVisualizationSettings)regionSettings).getHideGrandTotals());
            else
                result.setShowGrandTotals(spec.getShowGrandTotals());

            return result;
        }
        else
        {
            if (regionType.equals("CHART"))
            {
                // A CHART region with non-chart settings produces no spec rather than a default
                // chart.
                if (!(regionSettings instanceof ChartVisualizationSettings))
                    return null;

                return getXmlaChartVisualizationSpec((ChartVisualizationSettings)regionSettings, spec);
            }
            else if (regionType.equals("GAUGE"))
            {
                if (!(regionSettings instanceof GaugeVisualizationSettings))
                    return null;

                GaugeVisualizationSettings gaugeSettings = (GaugeVisualizationSettings) regionSettings;

                String valueColumnName = gaugeSettings.getValueColumnName();
                String targetColumnName = gaugeSettings.getTargetColumnName();

                boolean isLinear = gaugeSettings.getViewType() == DashboardGaugeViewType.BULLET_GRAPH;
                boolean allowNoRows = gaugeSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE ||
                    gaugeSettings.getViewType() == DashboardGaugeViewType.CIRCULAR;

                // Rows must be non-empty even for single-value and circular gauges. allowNoRows
                // only tolerates a null first element.
                if (spec.getRows().size() == 0)
                    return null;

                XmlaDimensionElement valueElement = spec.getRows().get(0);
                if (!allowNoRows && valueElement == null)
                    return null;

                XmlaMeasure currentMeasure = valueColumnName == null ? null :
                    getMeasure(spec.getMeasures(), valueColumnName);

                // The named value measure is preferred. When it is missing or unresolved, the
                // first visible measure is used, and with no measure found the gauge cannot be
                // built.
                if (currentMeasure == null)
                {
                    currentMeasure = spec.getMeasures().size() == 0 ? null :
                        getFirstVisibleMeasure(spec.getMeasures());

                    if (currentMeasure == null)
                        return null;
                }

                // A target is looked up only for bullet graphs. Other linear view types reach the
                // linear branch with no target.
                XmlaMeasure targetMeasure = (!isLinear || targetColumnName == null) ? null :
                    getMeasure(spec.getMeasures(), targetColumnName);

                if (gaugeSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE ||
                    gaugeSettings.getViewType() == DashboardGaugeViewType.CIRCULAR)
                {
                    SingleGaugeVisualizationDataSpec result = new SingleGaugeVisualizationDataSpec();
                    result.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection, currentMeasure)));

                    if (valueElement != null)
                        result.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));

                    return result;
                }
                else
                {
                    // valueElement is non-null here, because view types outside single-value and
                    // circular failed the null check above.
                    LinearGaugeVisualizationDataSpec result = new LinearGaugeVisualizationDataSpec();

                    result.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection, currentMeasure)));

                    result.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));

                    if (targetMeasure != null)
                        result.setTarget(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection, targetMeasure)));

                    return result;
                }
            }
            else if (regionType.equals("MAP"))
            {
                return null;
            }
            else if (regionType.equals("HEAT_MAP"))
            {
                return null;
            }
            else if (regionType.equals("IMAGE"))
            {
                return null;
            }
            else if (regionType.equals("TREE_MAP"))
            {
                // Tree maps need a non-null first row element to use as the label.
                if (spec.getRows().size() == 0)
                    return null;

                XmlaDimensionElement valueElement = spec.getRows().get(0);

                if (valueElement == null)
                    return null;

                XmlaMeasure currentMeasure = null;

                if (regionSettings instanceof TreeMapVisualizationSettings)
                {
                    String valueColumnName = ((TreeMapVisualizationSettings)regionSettings).getValueColumnName();
                    if (valueColumnName != null)
                        currentMeasure = getMeasure(spec.getMeasures(), valueColumnName);
                }

                // A value column named in the settings but not found falls back to the first
                // visible measure, the same as having no settings.
                if (currentMeasure == null)
                    currentMeasure = getFirstVisibleMeasure(spec.getMeasures());

                if (currentMeasure == null)
                    return null;

                TreeMapVisualizationDataSpec result = new TreeMapVisualizationDataSpec();

                result.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));
                result.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection, currentMeasure)));

                // The first column element is added as a second label in the category section;
                // further columns are ignored.
                if (spec.getColumns().size() > 0)
                {
                    XmlaDimensionElement categoryElement = spec.getColumns().get(0);
                    result.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.categorySection, categoryElement));
                }

                return result;
            }
            else
                return null;
        }
    }

    private static LabelsVisualizationDataSpec getXmlaChartVisualizationSpec(ChartVisualizationSettings settings,
                                                                      XmlaDataSpec spec)
    {
        // Only the first row element is used as the label for every chart type. It is passed on
        // without a null check.
        if (spec.getRows().size() == 0)
            return null;

        XmlaDimensionElement valueElement = spec.getRows().get(0);

        if (settings.getChartType() == DashboardChartType.CANDLESTICK || settings.getChartType() == DashboardChartType.OHLC)
        {
            return getXmlaFinancialChartSpec(settings, spec, valueElement);
        }
        else if (settings.getChartType() == DashboardChartType.COMPOSITE)
        {
            return getXmlaCompositeChartSpec(settings, spec, valueElement);
        }
        else
        {
            return getXmlaCategoryChartSpec(settings, spec, valueElement);
        }
    }

    private static LabelsVisualizationDataSpec getXmlaCategoryChartSpec(ChartVisualizationSettings settings,
        XmlaDataSpec spec, XmlaDimensionElement valueElement)
    {
        ArrayList<XmlaMeasure> measures = new ArrayList<>();
        // Hidden measures are added first, so they come before the series measures in the result.
        addAllHiddenMeasures(measures, spec.getMeasures());

        if (!settings.getAllSeries())
            addMeasuresFromSeries(measures, spec.getMeasures(), settings.getSeries(), false);

        // The fallback is based on visible measures only. Hidden measures collected above do not
        // stop all visible measures from being added.
        if (getVisibleMeasureCount(measures) == 0)
            addAllVisibleMeasures(measures, spec.getMeasures());

        // A spec whose measures are all hidden still passes this check.
        if (measures.size() == 0)
            return null;

        CategoryVisualizationDataSpec result = new CategoryVisualizationDataSpec();

        result.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));
        addMeasuresFromXmlaMeasures(result.getValues(), measures, VisualizationDataSpec.valuesSection);

        if (spec.getColumns().size() > 0)
        {
            XmlaDimensionElement categoryElement = spec.getColumns().get(0);
            result.setCategory(new DimensionColumnSpec(VisualizationDataSpec.categorySection, categoryElement));
        }

        return result;
    }

    private static LabelsVisualizationDataSpec getXmlaCompositeChartSpec(ChartVisualizationSettings settings,
        XmlaDataSpec spec, XmlaDimensionElement valueElement)
    {
        ArrayList<XmlaMeasure> chart1Measures = new ArrayList<>();
        ArrayList<XmlaMeasure> chart2Measures = new ArrayList<>();

        addMeasuresFromSeries(chart1Measures, spec.getMeasures(), settings.getLeftAxisFields(), true);
        addMeasuresFromSeries(chart2Measures, spec.getMeasures(), settings.getRightAxisFields(), true);

        // As in the summarized composite path, both axes must yield at least one measure.
        if (chart1Measures.size() == 0 || chart2Measures.size() == 0)
            return null;

        CompositeChartVisualizationDataSpec result = new CompositeChartVisualizationDataSpec();

        result.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, valueElement));
        addMeasuresFromXmlaMeasures(result.getChart1(), chart1Measures, VisualizationDataSpec.chart1Section);
        addMeasuresFromXmlaMeasures(result.getChart2(), chart2Measures, VisualizationDataSpec.chart2Section);

        return result;
    }
}
