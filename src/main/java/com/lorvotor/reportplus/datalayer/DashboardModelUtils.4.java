package com.lorvotor.reportplus.datalayer;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGaugeViewType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FinancialSettings;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

public class DashboardModelUtils {
    
    /**
     * Builds a category chart spec with one label row from keyColumn and one measure per series in
     * the values section. Returns null when no series can be found.
     */
    private static CategoryVisualizationDataSpec createCategoryVisualizationSpec(ArrayList<Field> fields, ChartVisualizationSettings chartSettings, Field keyColumn) {
        ArrayList<Field> series = new ArrayList<Field>();
        // Configured series are used only when getAllSeries is false. If it is true, or if none of
        // the configured names match a field, every numeric non-key field becomes a series.
        if (!chartSettings.getAllSeries() && chartSettings.getSeries() != null && chartSettings.getSeries().size() > 0) {
            DashboardModelUtils.addSeries(series, fields, chartSettings.getSeries());
        }
        
        if (series.size() == 0) {
            DashboardModelUtils.addAllNumericFields(series, fields, keyColumn);
        }
        
        if (series.size() == 0) {
            return null;
        }
        
        CategoryVisualizationDataSpec spec = new CategoryVisualizationDataSpec();
        spec.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, keyColumn, DashboardModelUtils.createSummarizationField(keyColumn)));
        
        DashboardModelUtils.addValueFields(spec.getValues(), series, VisualizationDataSpec.valuesSection);
        
        return spec;
    }
    
    /**
     * Left-axis fields become chart1 measures and right-axis fields become chart2 measures, both
     * sharing the single label row.
     */
    private static CompositeChartVisualizationDataSpec createCompositeVisualizationSpec(ArrayList<Field> fields, ChartVisualizationSettings chartSettings, Field keyColumn) {
        ArrayList<Field> series1 = new ArrayList<Field>();
        ArrayList<Field> series2 = new ArrayList<Field>();
        if (chartSettings.getLeftAxisFields() != null && chartSettings.getLeftAxisFields().size() > 0) {
            DashboardModelUtils.addSeries(series1, fields, chartSettings.getLeftAxisFields());
        }
        
        if (chartSettings.getRightAxisFields() != null && chartSettings.getRightAxisFields().size() > 0) {
            DashboardModelUtils.addSeries(series2, fields, chartSettings.getRightAxisFields());
        }
        
        // Composite charts need at least one resolved field on each axis. Unlike the other chart
        // builders, they have no numeric-field fallback.
        if (series1.size() == 0 || series2.size() == 0) {
            return null;
        }
        
        CompositeChartVisualizationDataSpec spec = new CompositeChartVisualizationDataSpec();
        spec.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, keyColumn, DashboardModelUtils.createSummarizationField(keyColumn)));
        
        DashboardModelUtils.addValueFields(spec.getChart1(), series1, VisualizationDataSpec.chart1Section);
        DashboardModelUtils.addValueFields(spec.getChart2(), series2, VisualizationDataSpec.chart2Section);
        
        return spec;
    }
    
    /**
     * Appends one measure per field, in list order and all in the same section. Existing entries
     * in columns are kept.
     */
    private static void addValueFields(ArrayList<MeasureColumnSpec> columns, ArrayList<Field> fields, String section) {
        int seriesCount = fields.size();
        for (int i = 0; i < seriesCount; ++i) {
            Field field = fields.get(i);
            columns.add(new MeasureColumnSpec(section, field, DashboardModelUtils.createSummarizationValueField(field)));
        }
    }
    
    private static FinancialVisualizationDataSpec createFinancialVisualizationSpec(ArrayList<Field> fields, ChartVisualizationSettings chartSettings, Field keyColumn) {
        ArrayList<Field> series = new ArrayList<Field>();
        
        FinancialSettings financialSettings = chartSettings.getFinancial();
        if (financialSettings != null) {
            Field openColumn = financialSettings.getFinancialOpenField() == null ? null : DashboardModelUtils.getField(fields, financialSettings.getFinancialOpenField());
            Field highColumn = financialSettings.getFinancialHighField() == null ? null : DashboardModelUtils.getField(fields, financialSettings.getFinancialHighField());
            Field lowColumn = financialSettings.getFinancialLowField() == null ? null : DashboardModelUtils.getField(fields, financialSettings.getFinancialLowField());
            Field closeColumn = financialSettings.getFinancialCloseField() == null ? null : DashboardModelUtils.getField(fields, financialSettings.getFinancialCloseField());
            // All four configured fields must resolve. If any one is unset or not found in fields,
            // the whole configuration is ignored and the numeric fallback below is used instead.
            if (openColumn != null && highColumn != null && lowColumn != null && closeColumn != null) {
                series.add(openColumn);
                series.add(highColumn);
                series.add(lowColumn);
                series.add(closeColumn);
            }
        }
        
        if (series.size() == 0) {
            DashboardModelUtils.addAllNumericFields(series, fields, keyColumn);
        }
        
        if (series.size() == 0) {
            return null;
        }
        
        // Financial series are mapped by position: index 0 is open, 1 high, 2 low and 3 close.
        // With the numeric fallback this means the first four numeric fields in field order. For
        // example, [Date, A, B, C, D, E] gives open=A, high=B, low=C and close=D, and E is
        // dropped. Fewer than four yields no spec.
        if (series.size() < 4) {
            return null;
        }
        
        FinancialVisualizationDataSpec spec = new FinancialVisualizationDataSpec();
        
        SummarizationDimensionField field = DashboardModelUtils.createSummarizationField(keyColumn);
        // Only date dimensions get an aggregation, and DAY gives one point per day. Other
        // dimension types are left as created.
        if (field instanceof SummarizationDateField) {
            ((SummarizationDateField)field).setDateAggregationType(DashboardDateAggregationType.DAY);
        }
        
        spec.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, keyColumn, field));
        
        spec.setOpen(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.openSection, series.get(0), DashboardModelUtils.createSummarizationValueField(series.get(0)))));
        spec.setHigh(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.highSection, series.get(1), DashboardModelUtils.createSummarizationValueField(series.get(1)))));
        spec.setLow(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.lowSection, series.get(2), DashboardModelUtils.createSummarizationValueField(series.get(2)))));
        spec.setClose(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.closeSection, series.get(3), DashboardModelUtils.createSummarizationValueField(series.get(3)))));
        
        return spec;
    }
    
    private static ScatterVisualizationDataSpec createScatterVisualizationSpec(ArrayList<Field> fields, ChartVisualizationSettings chartSettings, Field keyColumn) {
        boolean isBubbleChart = chartSettings.getChartType() == DashboardChartType.BUBBLE;
        
        ArrayList<Field> series = new ArrayList<Field>();
        
        Field xAxisColumn = chartSettings.getXAxisField() == null ? null : DashboardModelUtils.getField(fields, chartSettings.getXAxisField());
        Field yAxisColumn = chartSettings.getYAxisField() == null ? null : DashboardModelUtils.getField(fields, chartSettings.getYAxisField());
        Field zAxisColumn = chartSettings.getZAxisField() == null ? null : DashboardModelUtils.getField(fields, chartSettings.getZAxisField());
        // A bubble chart needs x, y and z resolved. A scatter chart needs only x and y and ignores
        // any z. If the requirement is not met, none of the configured axes are kept and the
        // numeric fallback takes over.
        if (xAxisColumn != null && yAxisColumn != null && (zAxisColumn != null || !isBubbleChart)) {
            series.add(xAxisColumn);
            series.add(yAxisColumn);
            if (zAxisColumn != null && isBubbleChart) {
                series.add(zAxisColumn);
            }
        }
        
        if (series.size() == 0) {
            DashboardModelUtils.addAllNumericFields(series, fields, keyColumn);
        }
        
        if (series.size() == 0) {
            return null;
        }
        
        // Fallback fields are assigned by position: the first numeric field is x, the second is y
        // and, for bubbles, the third is the radius. For example, numeric fields [A, B] are enough
        // for a scatter chart but give null for a bubble chart.
        if (series.size() < (isBubbleChart ? 3 : 2)) {
            return null;
        }
        
        ScatterVisualizationDataSpec spec = isBubbleChart ? new BubbleVisualizationDataSpec() : new ScatterVisualizationDataSpec();
        
        SummarizationDimensionField field = DashboardModelUtils.createSummarizationField(keyColumn);
        if (field instanceof SummarizationDateField) {
            ((SummarizationDateField)field).setDateAggregationType(DashboardDateAggregationType.DAY);
        }
        
        spec.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, keyColumn, field));
        
        spec.setXAxis(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.xAxisSection, series.get(0), DashboardModelUtils.createSummarizationValueField(series.get(0)))));
        spec.setYAxis(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.yAxisSection, series.get(1), DashboardModelUtils.createSummarizationValueField(series.get(1)))));
        // The cast holds because spec was created as a BubbleVisualizationDataSpec exactly when
        // isBubbleChart is true.
        if (isBubbleChart) {
            ((BubbleVisualizationDataSpec)spec).setRadius(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.radiusSection, series.get(2), DashboardModelUtils.createSummarizationValueField(series.get(2)))));
        }
        
        return spec;
    }
    
    /**
     * Appends, in field order, every NUMBER field whose name differs from the key column. Fields
     * already in series are not checked, so callers only call this on an empty list.
     */
    private static void addAllNumericFields(ArrayList<Field> series, ArrayList<Field> fields, Field keyColumn) {
        int fieldCount = fields.size();
        for (int i = 0; i < fieldCount; ++i) {
            Field field = fields.get(i);
            // The key column is excluded by name so it is never plotted against itself. keyColumn
            // is dereferenced only once a numeric field is found, so it must be non-null whenever
            // fields contains a number.
            if (field.getFieldType() == DashboardDataType.NUMBER && !field.getFieldName().equals(keyColumn.getFieldName())) {
                series.add(field);
            }
        }
    }
    
    /**
     * Wraps one measure in a new list, because the single-slot setters take a list.
     */
    private static ArrayList<MeasureColumnSpec> singleMeasureList(MeasureColumnSpec value) {
        ArrayList<MeasureColumnSpec> result = new ArrayList<MeasureColumnSpec>();
        result.add(value);
        return result;
    }
    
    /**
     * Builds a visualization data spec from a summarized tabular spec for the given visualization
     * type. Configured column names are resolved against the active fields. Returns null whenever
     * the columns a type requires cannot be resolved.
     */
    private static VisualizationDataSpec getSummarizedVisualizationDataSpec(TabularDataSpec tabularDataSpec, String visualizationType, VisualizationSettings visualizationSettings) {
        ArrayList<Field> activeFields = DashboardModelUtils.getActiveFields(tabularDataSpec);
        SummarizationSpec summarizationSpec = tabularDataSpec.getSummarizationSpec();
        
        TreeMapVisualizationDataSpec treeMapSpec = null;
        
        // Visualization types are matched by exact, case-sensitive string, and any unrecognised
        // type returns null.
        if (visualizationType.equals("GRID")) {
            PivotVisualizationDataSpec gridSpec = new PivotVisualizationDataSpec();
            
            DashboardModelUtils.addSummarizationFields(VisualizationDataSpec.rowsSection, activeFields, gridSpec.getRows(), summarizationSpec.getRows());
            DashboardModelUtils.addSummarizationFields(VisualizationDataSpec.columnsSection, activeFields, gridSpec.getColumns(), summarizationSpec.getColumns());
            DashboardModelUtils.addSummarizationValues(VisualizationDataSpec.valuesSection, activeFields, gridSpec.getValues(), summarizationSpec.getValues());
            
            gridSpec.setAdHocExpandedElements(summarizationSpec.getAdHocExpandedElements());
            gridSpec.setAdHocFields(summarizationSpec.getAdHocFields());
            // The summarization spec stores a hide flag while the grid spec takes a show flag,
            // hence the negation.
            gridSpec.setShowGrandTotals(!summarizationSpec.getHideGrandTotalRow());
            
            return gridSpec;
        } else if (visualizationType.equals("CHART")) {
            // Chart specs depend on chart-specific settings. Any other settings object gives null
            // rather than defaults.
            if (!(visualizationSettings instanceof ChartVisualizationSettings)) {
                return null;
            }
            
            return getSummarizedChartVisualizationSpec((ChartVisualizationSettings)visualizationSettings, summarizationSpec, activeFields);
        }   else if (visualizationType.equals("GAUGE")) {
            if (!(visualizationSettings instanceof GaugeVisualizationSettings)) {
                return null;
            }
            
            GaugeVisualizationSettings gaugeSettings = (GaugeVisualizationSettings)visualizationSettings;
            String gaugeColumnName = gaugeSettings.getLabelColumnName();
            String valueColumnName = gaugeSettings.getValueColumnName();
            String targetColumnName = gaugeSettings.getTargetColumnName();
            
            boolean isBulletGraph = false;
            boolean requireLabel = true;
            if (gaugeSettings.getViewType() == DashboardGaugeViewType.BULLET_GRAPH) {
                isBulletGraph = true;
            } else if (gaugeSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE || gaugeSettings.getViewType() == DashboardGaugeViewType.CIRCULAR) {
                requireLabel = false;
            }
            
            SummarizationDimensionField labelColumn = gaugeColumnName == null ? null : DashboardModelUtils.getDimensionField(summarizationSpec.getRows(), activeFields, gaugeColumnName);
            // Single-value and circular gauges may have no label. For them, a name that does not
            // match leaves the label null instead of falling back. Other gauges fall back to the
            // first row dimension and return null if there is none.
            if (requireLabel && labelColumn == null) {
                labelColumn = summarizationSpec.getRows().size() == 0 ? null : summarizationSpec.getRows().get(0);
            }
            
            if (requireLabel && labelColumn == null) {
                return null;
            }
            
            SummarizationValueField valueColumn = valueColumnName == null ? null : DashboardModelUtils.getValueField(summarizationSpec.getValues(), activeFields, valueColumnName);
            // A missing or unmatched value name falls back to the first summarized value. A gauge
            // with no values at all produces no spec.
            if (valueColumn == null) {
                valueColumn = summarizationSpec.getValues().size() == 0 ? null : summarizationSpec.getValues().get(0);
                if (valueColumn == null) {
                    return null;
                }
            }
            
            Field valueField = DashboardModelUtils.getField(activeFields, valueColumn.getFieldName());
            
            SummarizationValueField targetColumn = null;
            // The target is read only for bullet graphs. For every other view type it is ignored,
            // even if configured.
            if (isBulletGraph && targetColumnName != null) {
                targetColumn = DashboardModelUtils.getValueField(summarizationSpec.getValues(), activeFields, targetColumnName);
            }
            
            if (gaugeSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE || gaugeSettings.getViewType() == DashboardGaugeViewType.CIRCULAR) {
                SingleGaugeVisualizationDataSpec linearSpec = new SingleGaugeVisualizationDataSpec();
                
                // The value always goes into singleValueSection, whichever single-value view is
                // chosen.
                linearSpec.setValue(DashboardModelUtils.getSingleValueList(VisualizationDataSpec.singleValueSection, summarizationSpec.getValues(), activeFields, valueColumn));
                
                if (labelColumn != null) {
                    Field labelField = DashboardModelUtils.getField(activeFields, labelColumn.getFieldName());
                    if (labelField == null) {
                        return null;
                    }
                    
                    linearSpec.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection, labelField, labelColumn));
                }
                
                return linearSpec;
            } else {
                // Only view types other than SINGLE_VALUE and CIRCULAR reach this branch, and for
                // them requireLabel stayed true, so the checks above guarantee labelColumn is
                // non-null here.
                Field labelField = DashboardModelUtils.getField(activeFields, labelColumn.getFieldName());
                if (labelField == null) {
                    return null;
                }
                
                LinearGaugeVisualizationDataSpec linearSpec = new LinearGaugeVisualizationDataSpec();
                
                linearSpec.setValue(DashboardModelUtils.getSingleValueList(VisualizationDataSpec.singleValueSection, summarizationSpec.getValues(), activeFields, valueColumn));
                linearSpec.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, labelField, labelColumn));
                
                if (targetColumn != null) {
                    Field targetColumnField = DashboardModelUtils.getField(activeFields, targetColumn.getFieldName());
                    // The target measure goes in the same singleValueSection as the value.
                    linearSpec.setTarget(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection, targetColumnField, targetColumn)));
                }
                
                return linearSpec;
            }
        } else if (visualizationType.equals("MAP")) {
            ScatterMapVisualizationDataSpec layerSpec = new ScatterMapVisualizationDataSpec();
            
            SummarizationDimensionField labelColumn = null;
                SummarizationValueField valueColumn = null;
            if (visualizationSettings instanceof MapVisualizationSettings) {
                MapVisualizationSettings mapSettings = (MapVisualizationSettings)visualizationSettings;
                
                String labelColumnName = mapSettings.getDisplayColumnName();
                String valueColumnName = mapSettings.getDisplayValueColumnName();
                
                labelColumn = labelColumnName == null ? null : DashboardModelUtils.getDimensionField(summarizationSpec.getRows(), activeFields, labelColumnName);
                valueColumn = valueColumnName == null ? null : DashboardModelUtils.getValueField(summarizationSpec.getValues(), activeFields, valueColumnName);
            }
            
            // For maps the settings are optional. Without MapVisualizationSettings, or when the
            // names do not match, the first row and the first value are used.
            if (labelColumn == null) {
                labelColumn = summarizationSpec.getRows().size() == 0 ? null : summarizationSpec.getRows().get(0);
            }
            
            if (valueColumn == null) {
                valueColumn = summarizationSpec.getValues().size() == 0 ? null : summarizationSpec.getValues().get(0);
            }
            
            Field valueField = valueColumn == null ? null : DashboardModelUtils.getField(activeFields, valueColumn.getFieldName());
            
            Field labelColumnField = labelColumn == null ? null : DashboardModelUtils.getField(activeFields, labelColumn.getFieldName());
            // A map must have a label. The value is optional and only drives the map colour when
            // present.
            if (labelColumn == null || labelColumnField == null) {
                return null;
            }
            
            layerSpec.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection, labelColumnField, labelColumn));
            if (valueColumn != null) {
                layerSpec.setMapColor(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection, valueField, valueColumn)));
            }
            
            return layerSpec;
        } else if (visualizationType.equals("HEAT_MAP")) {
            // Heat maps always yield null here.
            return null;
        } else if (visualizationType.equals("IMAGE")) {
            Field imageColumn = null;
            if (visualizationSettings instanceof AssetVisualizationSettings) {
                AssetVisualizationSettings assetSettings = (AssetVisualizationSettings)visualizationSettings;
                
                String urlColumn = assetSettings.getUrlColumn();
                if (urlColumn != null) {
                    imageColumn = DashboardModelUtils.getField(activeFields, urlColumn);
                }
            }
            
            // A URL column named in the settings takes priority. If it is unset or not found,
            // getUrlColumn picks one from the active fields. The result is a grid holding that
            // single column.
            if (imageColumn == null) {
                imageColumn = DashboardModelUtils.getUrlColumn(activeFields);
            }
            
            if (imageColumn == null) {
                return null;
            }
            
            GridVisualizationDataSpec gridSpec = new GridVisualizationDataSpec();
            
            TabularColumnSpec columnSpec = new TabularColumnSpec(VisualizationDataSpec.columnsSection, imageColumn);
            
            gridSpec.getColumns().add(columnSpec);
            
            return gridSpec;
        } else if (visualizationType.equals("TREE_MAP")) {
            SummarizationDimensionField labelColumn = null;
            SummarizationValueField valueColumn = null;
            if (visualizationSettings instanceof TreeMapVisualizationSettings) {
                TreeMapVisualizationSettings treemapSettings = (TreeMapVisualizationSettings)visualizationSettings;
                
                String labelColumnName = treemapSettings.getLabelColumnName();
                String valueColumnName = treemapSettings.getValueColumnName();
                
                labelColumn = labelColumnName == null ? null : DashboardModelUtils.getDimensionField(summarizationSpec.getRows(), activeFields, labelColumnName);
                valueColumn = valueColumnName == null ? null : DashboardModelUtils.getValueField(summarizationSpec.getValues(), activeFields, valueColumnName);
            }
            
            if (labelColumn == null) {
                labelColumn = summarizationSpec.getRows().size() == 0 ? null : summarizationSpec.getRows().get(0);
            }
            
            if (valueColumn == null) {
                valueColumn = summarizationSpec.getValues().size() == 0 ? null : summarizationSpec.getValues().get(0);
            }
            
            Field valueField = valueColumn == null ? null : DashboardModelUtils.getField(activeFields, valueColumn.getFieldName());
            
            Field labelField = labelColumn == null ? null : DashboardModelUtils.getField(activeFields, labelColumn.getFieldName());
            
            // Tree maps need both a label and a value. As with maps, these default to the first
            // row and the first value.
            if (valueColumn == null || labelColumn == null || labelField == null) {
                return null;
            }
            
            
            treeMapSpec = new TreeMapVisualizationDataSpec();
            
            treeMapSpec.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection, labelField, labelColumn));
            treeMapSpec.setValue(DashboardModelUtils.singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection, valueField, valueColumn)));
            
            // The first summarization column, when found among the active fields, is added as a
            // second label in the category section. setAdHocFields is called only in that case.
            if (summarizationSpec != null && summarizationSpec.getColumns().size() > 0) 
            {
                SummarizationDimensionField categoryColumn = summarizationSpec.getColumns().get(0);
                
                Field categoryField = DashboardModelUtils.getField(activeFields, categoryColumn.getFieldName());
                if (categoryField != null) {
                     treeMapSpec.getLabels().add ( new DimensionColumnSpec(VisualizationDataSpec.categorySection, categoryField, categoryColumn));
                     treeMapSpec.setAdHocFields(2);
                }
                
                
            }
            
            
            
            return treeMapSpec;
        } else {
            return null;
        }
    }
    
    private static LabelsVisualizationDataSpec getSummarizedChartVisualizationSpec(ChartVisualizationSettings chartSettings, SummarizationSpec summarizationSpec, ArrayList<Field> fields) {
        String keyColumnName = chartSettings.getLabelField();
        
        // The label field named in the chart settings is looked up among the row dimensions. If it
        // is unnamed or not found, the first row dimension becomes the key. With no rows there is
        // no chart.
        SummarizationDimensionField keyColumn = keyColumnName == null ? null : DashboardModelUtils.getDimensionField(summarizationSpec.getRows(), fields, keyColumnName);
        if (keyColumn == null) {
            keyColumn = summarizationSpec.getRows().size() == 0 ? null : summarizationSpec.getRows().get(0);
            if (keyColumn == null) {
                return null;
            }
        }
        
        Field keyColumnField = keyColumn == null ? null : DashboardModelUtils.getField(fields, keyColumn.getFieldName());
        
        // The key dimension must also match an active field, because every chart builder needs its
        // Field.
        if (keyColumnField == null) {
            return null;
        }
        
        // Candlestick and OHLC share the financial builder, and scatter and bubble share the
        // scatter builder. Every other chart type goes to the category builder.
        if (chartSettings.getChartType() == DashboardChartType.CANDLESTICK || chartSettings.getChartType() == DashboardChartType.OHLC) {
            return getSummarizedFinancialSpec(chartSettings, summarizationSpec, fields, keyColumnField, keyColumn);
        } else if (chartSettings.getChartType() == DashboardChartType.COMPOSITE) {
            return getSummarizedCompositeSpec(chartSettings, summarizationSpec, fields, keyColumnField, keyColumn);
        } else if (chartSettings.getChartType() == DashboardChartType.SCATTER || chartSettings.getChartType() == DashboardChartType.BUBBLE) {
            return getSummarizedScatterSpec(chartSettings, summarizationSpec, fields, keyColumnField, keyColumn);
        }
        
        return getSummarizedCategorySpec(chartSettings, summarizationSpec, fields, keyColumnField, keyColumn);
    }
}
