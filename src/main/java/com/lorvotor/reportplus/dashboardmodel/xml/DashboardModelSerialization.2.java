package com.lorvotor.reportplus.dashboardmodel.xml;

import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.BigQueryMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.BindingSource;
import com.lorvotor.reportplus.dashboardmodel.BindingTarget;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingInputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariableBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// Private helpers that turn dashboard model objects (tasks, bindings, chart and visualization specs)
// into DOM elements.
public class DashboardModelSerialization {

    /**
     * Writes a BigQuery ML task as an element named by the caller, in the ReportPlus namespace. A
     * null task gives null, so a caller using appendChildIfNotNull writes nothing for it.
     */
    private static Element writeBigQueryMLDataProcessingTaskType(BigQueryMLDataProcessingTask value,
        String elementName, Document document)
    {
        Element childElement;
        BigQueryMLDataProcessingTask dynamicValue;
        Element result, sub;

        if (value == null) return null;
        dynamicValue = (BigQueryMLDataProcessingTask)value;
        result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        // The xsi:type attribute records the concrete task type on the element itself, whatever
        // elementName the caller passes.
        NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "BigQueryMLDataProcessingTaskType");
        // InputFields
        if((dynamicValue.getInputFields() != null) && (dynamicValue.getInputFields().size() > 0))
        {
            // A null or empty InputFields list writes no InputFields wrapper at all, so the two
            // cases look the same in the output.
            sub = NativeXmlUtility.createElement("InputFields", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(DataProcessingInputField e : dynamicValue.getInputFields())
            {
                // Input and output items share the element name "Field"; only the InputFields or
                // OutputFields wrapper tells them apart. Any item for which the writer returns
                // null is left out by appendChildIfNotNull.
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeDataProcessingInputFieldType(e, "Field", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        // OutputFields
        if((dynamicValue.getOutputFields() != null) && (dynamicValue.getOutputFields().size() > 0))
        {
            // As with InputFields, a null or empty list leaves out the OutputFields wrapper
            // entirely.
            sub = NativeXmlUtility.createElement("OutputFields", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(DataProcessingOutputField e : dynamicValue.getOutputFields())
            {
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeDataProcessingOutputFieldType(e, "Field", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        // Parameters
        if((dynamicValue.getParameters() != null) && (dynamicValue.getParameters().getCount() > 0))
        {
            // Parameters is tested with getCount rather than size; a null or empty dictionary
            // writes no Parameters element.
            sub = NativeXmlUtility.createElement("Parameters", "http://www.lorvotor.com/2015/ReportPlus", document);
            // One Parameter element is written per key, in the order getAllKeys gives them. Each
            // holds Name first, then the Value looked up again through writeDictionaryObject with
            // the same key.
            for(String key : dynamicValue.getParameters().getAllKeys())
            {
                childElement = NativeXmlUtility.createElement("Parameter", "http://www.lorvotor.com/2015/ReportPlus", document);
                NativeXmlUtility.appendChildIfNotNull(childElement, DashboardModelSerialization.writeObject(key, "Name", document, false));
                NativeXmlUtility.appendChildIfNotNull(childElement, DashboardModelSerialization.writeDictionaryObject(dynamicValue.getParameters(), key, "Value", document));
                NativeXmlUtility.appendChildIfNotNull(sub, childElement);
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        // ModelId
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getModelId(), "ModelId", "http://www.lorvotor.com/2015/ReportPlus", document));
        // ModelId comes after the three collections, because children appear in the order of the
        // calls above.
        return result;
    }

    /**
     * Chooses the writer for the concrete binding source. A null source gives null.
     */
    private static Element writeBindingSourceType(BindingSource value, String elementName, Document document)
    {
        FieldBindingSource staticValue;
        ParameterBindingSource dynamicValue;
        String type;

        if(value == null){
            return null;
        }

        // Dispatch uses the name from getSerializationClassName rather than instanceof. Any source
        // whose name matches neither branch reaches the exception below.
        type = NativeDataLayerUtility.getSerializationClassName (value);
        if (type.equals ("FieldBindingSource")) {
            staticValue = (FieldBindingSource)value;
            return DashboardModelSerialization.writeFieldBindingSourceType(staticValue, elementName, document);
        }
        else if (type.equals ("ParameterBindingSource")) {
            dynamicValue = (ParameterBindingSource)value;
            return DashboardModelSerialization.writeParameterBindingSourceType(dynamicValue, elementName, document);
        }
        else {
            // An unknown source kind stops serialization instead of being skipped, so a new
            // BindingSource kind needs its own branch here before it can be saved. The message
            // shows the Java simple class name, which need not equal the name tested above.
            throw new RuntimeException ("Invalid element type: "  + value.getClass().getSimpleName());
        }
    }

    /**
     * Chooses the writer for the concrete binding target. A null target gives null.
     */
    private static Element writeBindingTargetType(BindingTarget value, String elementName, Document document)
    {
        DataBasedGlobalFilterBindingTarget staticValue;
        DateGlobalFilterBindingTarget staticValue1;
        GlobalVariableBindingTarget dynamicValue;
        String type;

        if(value == null){
            return null;
        }

        // As with sources, dispatch uses the serialization class name. Only these three target
        // kinds are written.
        type = NativeDataLayerUtility.getSerializationClassName (value);
        if (type.equals ("DataBasedGlobalFilterBindingTarget")) {
            staticValue = (DataBasedGlobalFilterBindingTarget)value;
            return DashboardModelSerialization.writeDataBasedGlobalFilterBindingTargetType(staticValue, elementName, document);
        }
        else if (type.equals ("DateGlobalFilterBindingTarget")) {
            staticValue1 = (DateGlobalFilterBindingTarget)value;
            return DashboardModelSerialization.writeDateGlobalFilterBindingTargetType(staticValue1, elementName, document);
        }
        else if (type.equals ("GlobalVariableBindingTarget")) {
            dynamicValue = (GlobalVariableBindingTarget)value;
            return DashboardModelSerialization.writeGlobalVariableBindingTargetType(dynamicValue, elementName, document);
        }
        else {
            // An unknown target kind stops serialization. The message gives the Java simple class
            // name.
            throw new RuntimeException ("Invalid element type: "  + value.getClass().getSimpleName());
        }
    }

    /**
     * Writes Source, Operator and Target in that order. A null source or target leaves that child
     * out rather than writing an empty one. Unlike the typed specs, no xsi:type attribute is set
     * here.
     */
    private static Element writeBindingType(Binding value, String elementName, Document document)
    {
        Binding dynamicValue;
        Element result;

        if (value == null) return null;
        dynamicValue = (Binding)value;
        result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        // Source
        NativeXmlUtility.appendChildIfNotNull(result, DashboardModelSerialization.writeBindingSourceType(dynamicValue.getSource(), "Source", document));
        // Operator
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeGlobalFilterBindingOperatorType(dynamicValue.getOperator()), "Operator", "http://www.lorvotor.com/2015/ReportPlus", document));
        // Target
        NativeXmlUtility.appendChildIfNotNull(result, DashboardModelSerialization.writeBindingTargetType(dynamicValue.getTarget(), "Target", document));
        return result;
    }

    /**
     * Writes ValueType before Value, with no xsi:type attribute.
     */
    private static Element writeBoundType(Bound value, String elementName, Document document)
    {
        Bound dynamicValue;
        Element result;

        if (value == null) return null;
        dynamicValue = (Bound)value;
        result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        // ValueType
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeBoundValueType(dynamicValue.getValueType()), "ValueType", "http://www.lorvotor.com/2015/ReportPlus", document));
        // Value
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", document));
        return result;
    }

    /**
     * Child order is AdHocFields, FormatVersion, AdHocExpandedElements, Rows, Category, then
     * XAxis, YAxis and Radius. The first five match the category spec writer below.
     */
    private static Element writeBubbleVisualizationDataSpecType(BubbleVisualizationDataSpec value, String elementName, Document document)
    {
        Element sub;
        BubbleVisualizationDataSpec dynamicValue;
        Element result;

        if (value == null) return null;
        dynamicValue = (BubbleVisualizationDataSpec)value;
        result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "BubbleVisualizationDataSpecType");
        // AdHocFields
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
        // FormatVersion
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(dynamicValue.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
        // AdHocExpandedElements
        if((dynamicValue.getAdHocExpandedElements() != null) && (dynamicValue.getAdHocExpandedElements().size() > 0))
        {
            // A null or empty AdHocExpandedElements list writes no wrapper element.
            sub = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(AdHocExpandedElement e : dynamicValue.getAdHocExpandedElements())
            {
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeAdHocExpandedElementType(e, "AdHocExpandedElement", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        // Rows
        if((dynamicValue.getRows() != null) && (dynamicValue.getRows().size() > 0))
        {
            sub = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(DimensionColumnSpec e : dynamicValue.getRows())
            {
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeDimensionColumnSpecType(e, "Row", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        // Category
        NativeXmlUtility.appendChildIfNotNull(result, DashboardModelSerialization.writeDimensionColumnSpecType(dynamicValue.getCategory(), "Category", document));
        // XAxis
        if((dynamicValue.getXAxis() != null) && (dynamicValue.getXAxis().size() > 0))
        {
            sub = NativeXmlUtility.createElement("XAxis", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(MeasureColumnSpec e : dynamicValue.getXAxis())
            {
                // Items on XAxis, YAxis and Radius all use the element name "Value"; only the
                // enclosing wrapper tells which axis an item belongs to. An empty axis list writes
                // no wrapper.
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeMeasureColumnSpecType(e, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        // YAxis
        if((dynamicValue.getYAxis() != null) && (dynamicValue.getYAxis().size() > 0))
        {
            sub = NativeXmlUtility.createElement("YAxis", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(MeasureColumnSpec e : dynamicValue.getYAxis())
            {
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeMeasureColumnSpecType(e, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        // Radius
        if((dynamicValue.getRadius() != null) && (dynamicValue.getRadius().size() > 0))
        {
            sub = NativeXmlUtility.createElement("Radius", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(MeasureColumnSpec e : dynamicValue.getRadius())
            {
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeMeasureColumnSpecType(e, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        return result;
    }

    /**
     * Writes the same leading children as the bubble spec writer, in the same order, then Values
     * in place of XAxis, YAxis and Radius. When either writer changes, the shared part should stay
     * in step.
     */
    private static Element writeCategoryVisualizationDataSpecType(CategoryVisualizationDataSpec value, String elementName, Document document)
    {
        Element sub;
        CategoryVisualizationDataSpec dynamicValue;
        Element result;

        if (value == null) return null;
        dynamicValue = (CategoryVisualizationDataSpec)value;
        result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        // The xsi:type attribute names the category spec type, so the element carries its concrete
        // type whatever elementName is.
        NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "CategoryVisualizationDataSpecType");
        // AdHocFields
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
        // FormatVersion
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(dynamicValue.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
        // AdHocExpandedElements
        if((dynamicValue.getAdHocExpandedElements() != null) && (dynamicValue.getAdHocExpandedElements().size() > 0))
        {
            sub = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(AdHocExpandedElement e : dynamicValue.getAdHocExpandedElements())
            {
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeAdHocExpandedElementType(e, "AdHocExpandedElement", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        // Rows
        if((dynamicValue.getRows() != null) && (dynamicValue.getRows().size() > 0))
        {
            sub = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(DimensionColumnSpec e : dynamicValue.getRows())
            {
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeDimensionColumnSpecType(e, "Row", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        // Category
        NativeXmlUtility.appendChildIfNotNull(result, DashboardModelSerialization.writeDimensionColumnSpecType(dynamicValue.getCategory(), "Category", document));
        // Values
        if((dynamicValue.getValues() != null) && (dynamicValue.getValues().size() > 0))
        {
            sub = NativeXmlUtility.createElement("Values", "http://www.lorvotor.com/2015/ReportPlus", document);
            for(MeasureColumnSpec e : dynamicValue.getValues())
            {
                // Values items use the element name "Value", the same name the bubble spec uses
                // for its axis items.
                NativeXmlUtility.appendChildIfNotNull(sub, DashboardModelSerialization.writeMeasureColumnSpecType(e, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(result, sub);
        }
        return result;
    }

    /**
     * Writes the chart settings as a flat list of children in a fixed order, with xsi:type naming
     * the settings type. ChartType, CompositeChartType1 and CompositeChartType2 all pass through
     * writeChartType, so they share one set of written names.
     */
    private static Element writeChartVisualizationSettingsType(ChartVisualizationSettings value, String elementName, Document document)
    {
        ChartVisualizationSettings dynamicValue;
        Element result;

        if (value == null) return null;
        dynamicValue = (ChartVisualizationSettings)value;
        result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "ChartVisualizationSettingsType");
        // VisualizationType
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        // ChartType
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeChartType(dynamicValue.getChartType()), "ChartType", "http://www.lorvotor.com/2015/ReportPlus", document));
        // AllSeries
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(dynamicValue.getAllSeries(), "AllSeries", "http://www.lorvotor.com/2015/ReportPlus", document));
        // ShowLegends
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(dynamicValue.getShowLegends(), "ShowLegends", "http://www.lorvotor.com/2015/ReportPlus", document));
        // TrendlineType
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTrendlineType(dynamicValue.getTrendlineType()), "TrendlineType", "http://www.lorvotor.com/2015/ReportPlus", document));
        // SingleAxisMode
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(dynamicValue.getSingleAxisMode(), "SingleAxisMode", "http://www.lorvotor.com/2015/ReportPlus", document));
        // Financial
        NativeXmlUtility.appendChildIfNotNull(result, DashboardModelSerialization.writeFinancialSettingsType(dynamicValue.getFinancial(), "Financial", document));
        // LabelField
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getLabelField(), "LabelField", "http://www.lorvotor.com/2015/ReportPlus", document));
        // XAxisField
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getXAxisField(), "XAxisField", "http://www.lorvotor.com/2015/ReportPlus", document));
        // YAxisField
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getYAxisField(), "YAxisField", "http://www.lorvotor.com/2015/ReportPlus", document));
        // ZAxisField
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getZAxisField(), "ZAxisField", "http://www.lorvotor.com/2015/ReportPlus", document));
        // ColorAxisField
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getColorAxisField(), "ColorAxisField", "http://www.lorvotor.com/2015/ReportPlus", document));
        // Series
        NativeXmlUtility.appendChildIfNotNull(result, DashboardModelSerialization.writeArrayOfString(dynamicValue.getSeries(), "Series", document));
        // LeftAxisFields
        NativeXmlUtility.appendChildIfNotNull(result, DashboardModelSerialization.writeArrayOfString(dynamicValue.getLeftAxisFields(), "LeftAxisFields", document));
        // RightAxisFields
        NativeXmlUtility.appendChildIfNotNull(result, DashboardModelSerialization.writeArrayOfString(dynamicValue.getRightAxisFields(), "RightAxisFields", document));
        // LeftAxisLogarithmic
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(dynamicValue.getLeftAxisLogarithmic(), "LeftAxisLogarithmic", "http://www.lorvotor.com/2015/ReportPlus", document));
        // RightAxisLogarithmic
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(dynamicValue.getRightAxisLogarithmic(), "RightAxisLogarithmic", "http://www.lorvotor.com/2015/ReportPlus", document));
        // LabelDisplayMode
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeLabelDisplayMode(dynamicValue.getLabelDisplayMode()), "LabelDisplayMode", "http://www.lorvotor.com/2015/ReportPlus", document));
        // IsPercentageDistributed
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getIsPercentageDistributed(), "IsPercentageDistributed", "http://www.lorvotor.com/2015/ReportPlus", document));
        // LeftAxisMinValue
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getLeftAxisMinValue(), "LeftAxisMinValue", "http://www.lorvotor.com/2015/ReportPlus", document));
        // LeftAxisMaxValue
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getLeftAxisMaxValue(), "LeftAxisMaxValue", "http://www.lorvotor.com/2015/ReportPlus", document));
        // RightAxisMinValue
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getRightAxisMinValue(), "RightAxisMinValue", "http://www.lorvotor.com/2015/ReportPlus", document));
        // RightAxisMaxValue
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getRightAxisMaxValue(), "RightAxisMaxValue", "http://www.lorvotor.com/2015/ReportPlus", document));
        // BrushOffsetIndex
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getBrushOffsetIndex(), "BrushOffsetIndex", "http://www.lorvotor.com/2015/ReportPlus", document));
        // PieStartPosition
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(dynamicValue.getPieStartPosition(), "PieStartPosition", "http://www.lorvotor.com/2015/ReportPlus", document));
        // ShowTotalsInTooltip
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(dynamicValue.getShowTotalsInTooltip(), "ShowTotalsInTooltip", "http://www.lorvotor.com/2015/ReportPlus", document));
        // CompositeChartType1
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeChartType(dynamicValue.getCompositeChartType1()), "CompositeChartType1", "http://www.lorvotor.com/2015/ReportPlus", document));
        // CompositeChartType2
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeChartType(dynamicValue.getCompositeChartType2()), "CompositeChartType2", "http://www.lorvotor.com/2015/ReportPlus", document));
        // CompositeChartTypesSwapped
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(dynamicValue.getCompositeChartTypesSwapped(), "CompositeChartTypesSwapped", "http://www.lorvotor.com/2015/ReportPlus", document));
        // ShowZeroValuesInLegend
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(dynamicValue.getShowZeroValuesInLegend(), "ShowZeroValuesInLegend", "http://www.lorvotor.com/2015/ReportPlus", document));
        // YAxisLabelAlignment
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTextAlignment(dynamicValue.getYAxisLabelAlignment()), "YAxisLabelAlignment", "http://www.lorvotor.com/2015/ReportPlus", document));
        // UseCompactLabels
        NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(dynamicValue.getUseCompactLabels(), "UseCompactLabels", "http://www.lorvotor.com/2015/ReportPlus", document));
        return result;
    }

}
