package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.HeatMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.IndicatorBaseVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.MLPostTransformation;
import com.lorvotor.reportplus.dashboardmodel.MapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueCategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueLabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes dashboard model objects as DOM elements in the ReportPlus namespace. Each writer returns
 * null for a null model object and callers append through appendChildIfNotNull, so absent parts
 * are left out of the document rather than written empty.
 */
public class DashboardModelSerialization {
    /**
     * Builds one element named by the caller for an indicator data spec. Children appear in this
     * order: AdHocFields, FormatVersion, AdHocExpandedElements, Rows, Date, Value, IndicatorType.
     */
    private static Element writeIndicatorVisualizationDataSpecType(IndicatorVisualizationDataSpec element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        // The parameter named namespaceUri holds the local element name the caller picked, such as
        // "Row", "Value" or "Date". The namespace is always the fixed ReportPlus URI given as the
        // second argument. Keep that argument order when adding writers.
        Element xmlElem = NativeXmlUtility.createElement(namespaceUri, "http://www.lorvotor.com/2015/ReportPlus", document);
        // The xsi:type attribute records the concrete type name so a reader can pick the matching
        // subtype. The name written here must stay in step with the dispatch names used when
        // reading.
        NativeXmlUtility.setAttribute(xmlElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "IndicatorVisualizationDataSpecType");
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document)
        );
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithIntValue(element.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document)
        );

        //
        // AdHocExpandedElements
        //
        List<AdHocExpandedElement> adHocExpandedElements = element.getAdHocExpandedElements();
        // A null or empty list writes no container at all, not an empty AdHocExpandedElements
        // element. Readers must therefore treat a missing container as no entries.
        if (adHocExpandedElements != null && adHocExpandedElements.size() > 0) {
            Element adHocExpandedElementsElem = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (AdHocExpandedElement adHocExpandedElement : adHocExpandedElements) {
                // appendChildIfNotNull skips null results, so a null entry in the list leaves no
                // child and the remaining entries keep their relative order.
                NativeXmlUtility.appendChildIfNotNull(adHocExpandedElementsElem, writeAdHocExpandedElementType(adHocExpandedElement, "AdHocExpandedElement", document));
            }
            NativeXmlUtility.appendChildIfNotNull(xmlElem, adHocExpandedElementsElem);
        }

        //
        // Rows
        //
        List<DimensionColumnSpec> rows = element.getRows();
        if (rows != null && rows.size() > 0) {
            Element rowsElem = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (DimensionColumnSpec row : rows) {
                NativeXmlUtility.appendChildIfNotNull(rowsElem, writeDimensionColumnSpecType(row, "Row", document));
            }
            NativeXmlUtility.appendChildIfNotNull(xmlElem, rowsElem);
        }
        // Date is written after Rows and before Value. If getDate() is null the writer returns
        // null and no Date element appears.
        NativeXmlUtility.appendChildIfNotNull(xmlElem, writeDimensionColumnSpecType(element.getDate(), "Date", document));

        //
        // Value
        //
        List<MeasureColumnSpec> values = element.getValue();
        // An empty value list is left out in the same way as Rows. Each measure becomes a "Value"
        // child inside a "Value" container.
        if (values != null && values.size() > 0) {
            Element valuesElem = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec value : values) {
                NativeXmlUtility.appendChildIfNotNull(valuesElem, writeMeasureColumnSpecType(value, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(xmlElem, valuesElem);
        }
        // The indicator type goes through DashboardEnumSerialization to get its text form, so the
        // XML holds that text rather than the Java enum name.
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(
                        DashboardEnumSerialization.writeIndicatorVisualizationType(element.getIndicatorType())
                        , "IndicatorType", "http://www.lorvotor.com/2015/ReportPlus", document)
        );
        return xmlElem;
    }

    /**
     * Writes indicator settings with xsi:type IndicatorVisualizationSettingsType. The difference
     * mode is converted to text through DashboardEnumSerialization, while the two flags are
     * written as boolean elements.
     */
    private static Element writeIndicatorVisualizationSettingsType(IndicatorVisualizationSettings element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        Element xmlElem = NativeXmlUtility.createElement(namespaceUri, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(xmlElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "IndicatorVisualizationSettingsType");
        // VisualizationType is written straight from the getter, without the enum conversion used
        // for DifferenceMode below.
        NativeXmlUtility.appendChildIfNotNull(xmlElem, NativeXmlUtility.createElementWithValue(element.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeIndicatorDifferenceMode(element.getDifferenceMode()), "DifferenceMode", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithBoolValue(element.getPositiveIsRed(), "PositiveIsRed", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithBoolValue(element.getIncludeToday(), "IncludeToday", "http://www.lorvotor.com/2015/ReportPlus", document));
        return xmlElem;

    }

    /**
     * Writes a join condition as left and right field names under the caller's element name.
     */
    private static Element writeJoinConditionType(JoinCondition element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        // No xsi:type attribute is set here, unlike the other writers, so the element carries no
        // subtype information.
        Element xmlElem = NativeXmlUtility.createElement(namespaceUri, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getLeftFieldName(), "LeftFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getRightFieldName(), "RightFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
        return xmlElem;

    }

    /**
     * Dispatches on the string from NativeDataLayerUtility.getSerializationClassName, not on
     * instanceof. A data spec type that is not listed here reaches the final branch and throws, so
     * each new subclass needs its own branch.
     */
    private static Element writeLabelsVisualizationDataSpecType(LabelsVisualizationDataSpec element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        // The cast in each branch relies on this name matching the runtime class. If a name maps
        // to a class other than the one cast to, the cast fails with ClassCastException.
        String elementTypeName = NativeDataLayerUtility.getSerializationClassName(element);
        if (elementTypeName.equals("BubbleVisualizationDataSpec")) {
            return writeBubbleVisualizationDataSpecType((BubbleVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("CategoryVisualizationDataSpec")) {
            return writeCategoryVisualizationDataSpecType((CategoryVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("ChoroplethMapVisualizationDataSpec")) {
            return writeChoroplethMapVisualizationDataSpecType((ChoroplethMapVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("CompositeChartVisualizationDataSpec")) {
            return writeCompositeChartVisualizationDataSpecType((CompositeChartVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("FinancialVisualizationDataSpec")) {
            return writeFinancialVisualizationDataSpecType((FinancialVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("IndicatorBaseVisualizationDataSpec")) {
            return writeIndicatorBaseVisualizationDataSpecType((IndicatorBaseVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("IndicatorTargetVisualizationDataSpec")) {
            return writeIndicatorTargetVisualizationDataSpecType((IndicatorTargetVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("IndicatorVisualizationDataSpec")) {
            return writeIndicatorVisualizationDataSpecType((IndicatorVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("LinearGaugeVisualizationDataSpec")) {
            return writeLinearGaugeVisualizationDataSpecType((LinearGaugeVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("ScatterVisualizationDataSpec")) {
            return writeScatterVisualizationDataSpecType((ScatterVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("SingleValueCategoryVisualizationDataSpec")) {
            return writeSingleValueCategoryVisualizationDataSpecType((SingleValueCategoryVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("SingleValueLabelsVisualizationDataSpec")) {
            return writeSingleValueLabelsVisualizationDataSpecType((SingleValueLabelsVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("SparklineVisualizationDataSpec")) {
            return writeSparklineVisualizationDataSpecType((SparklineVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("TimeSeriesVisualizationDataSpec")) {
            return writeTimeSeriesVisualizationDataSpecType((TimeSeriesVisualizationDataSpec) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("TreeMapVisualizationDataSpec")) {
            return writeTreeMapVisualizationDataSpecType((TreeMapVisualizationDataSpec) element, namespaceUri, document);
        }
        else{
            // Only reached when the serialization name matches none of the branches above. The
            // message reports the Java simple name, which can differ from the name that was
            // compared.
            throw new RuntimeException("Invalid element type: " + element.getClass().getSimpleName());
        }
    }

    /**
     * Same layout as the indicator data spec up to Value, but with no Date or IndicatorType. A
     * Target list follows the values and is left out when it is null or empty.
     */
    private static Element writeLinearGaugeVisualizationDataSpecType(LinearGaugeVisualizationDataSpec element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        Element xmlElem = NativeXmlUtility.createElement(namespaceUri, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(xmlElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "LinearGaugeVisualizationDataSpecType");
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document)
        );
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithIntValue(element.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));

        //
        // AdHocExpandedElements
        //
        List<AdHocExpandedElement> adHocExpandedElements = element.getAdHocExpandedElements();
        if (adHocExpandedElements != null && adHocExpandedElements.size() > 0) {
            Element adHocExpandedElementsElem = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (AdHocExpandedElement adHocExpandedElement : adHocExpandedElements) {
                NativeXmlUtility.appendChildIfNotNull(adHocExpandedElementsElem, writeAdHocExpandedElementType(adHocExpandedElement, "AdHocExpandedElement", document));
            }
            NativeXmlUtility.appendChildIfNotNull(xmlElem, adHocExpandedElementsElem);
        }

        //
        // Rows
        //
        List<DimensionColumnSpec> rows = element.getRows();
        if (rows != null && rows.size() > 0) {
            Element rowsElem = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (DimensionColumnSpec row : rows) {
                NativeXmlUtility.appendChildIfNotNull(rowsElem, writeDimensionColumnSpecType(row, "Row", document));
            }
            NativeXmlUtility.appendChildIfNotNull(xmlElem, rowsElem);
        }

        //
        // Value
        //
        List<MeasureColumnSpec> values = element.getValue();
        if (values != null && values.size() > 0) {
            Element valuesElem = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec value : values) {
                NativeXmlUtility.appendChildIfNotNull(valuesElem, writeMeasureColumnSpecType(value, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(xmlElem, valuesElem);
        }

        //
        // Target
        //
        List<MeasureColumnSpec> targets = element.getTarget();
        if (targets != null && targets.size() > 0) {
            Element targetsElem = NativeXmlUtility.createElement("Target", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec target : targets) {
                // Each target is written under the element name "Value", the same child name used
                // in the Value list. Only the parent "Target" element tells the two lists apart.
                NativeXmlUtility.appendChildIfNotNull(targetsElem, writeMeasureColumnSpecType(target, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(xmlElem, targetsElem);
        }
        return xmlElem;
    }

    /**
     * Writes forecast settings: PeriodsToForecast as an int element, IncludeBounds and DisplayR2
     * as boolean elements.
     */
    private static Element writeLinearRegressionTransformationType(LinearRegressionTransformation element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        Element xmlElem = NativeXmlUtility.createElement(namespaceUri, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(xmlElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "LinearRegressionTransformationType");
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithIntValue(element.getPeriodsToForecast(), "PeriodsToForecast", "http://www.lorvotor.com/2015/ReportPlus", document)
        );
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithBoolValue(element.getIncludeBounds(), "IncludeBounds", "http://www.lorvotor.com/2015/ReportPlus", document)
        );
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithBoolValue(element.getDisplayR2(), "DisplayR2", "http://www.lorvotor.com/2015/ReportPlus", document)
        );
        return xmlElem;
    }

    private static Element writeMapBaseVisualizationSettingsType(MapBaseVisualizationSettings element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        // Same name-based dispatch as for data specs: only "HeatMapVisualizationSettings" and
        // "MapVisualizationSettings" are accepted, and any other name throws.
        String elementTypeName = NativeDataLayerUtility.getSerializationClassName(element);
        if (elementTypeName.equals("HeatMapVisualizationSettings")) {
            return writeHeatMapVisualizationSettingsType((HeatMapVisualizationSettings) element, namespaceUri, document);
        }
        else if (elementTypeName.equals("MapVisualizationSettings")) {
            return writeMapVisualizationSettingsType((MapVisualizationSettings) element, namespaceUri, document);
        }
        else{
            throw new RuntimeException("Invalid element type: " + element.getClass().getSimpleName());
        }
    }

    /**
     * Writes map settings with xsi:type MapVisualizationSettingsType. MapType and LocationType
     * pass through DashboardEnumSerialization; the column names and the color are written as plain
     * values.
     */
    private static Element writeMapVisualizationSettingsType(MapVisualizationSettings element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        Element xmlElem = NativeXmlUtility.createElement(namespaceUri, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(xmlElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "MapVisualizationSettingsType");
        // VisualizationType is written directly, whereas MapType and LocationType are converted
        // through DashboardEnumSerialization.
        NativeXmlUtility.appendChildIfNotNull(xmlElem, NativeXmlUtility.createElementWithValue(element.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeMapVisualizationType(element.getMapType()), "MapType", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getLatitudeColumnName(), "LatitudeColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getLongitudeColumnName(), "LongitudeColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getLatitudeLongitudeColumnName(), "LatitudeLongitudeColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getDisplayColumnName(), "DisplayColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getDisplayValueColumnName(), "DisplayValueColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getDisplayValueColor(), "DisplayValueColor", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeMapLocationType(element.getLocationType()), "LocationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithValue(element.getGeolocationColumnName(), "GeolocationColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        return xmlElem;
    }

    /**
     * Writes a measure as an optional SummarizationField followed by an optional XmlaMeasure.
     * Either child is dropped when its writer returns null.
     */
    private static Element writeMeasureColumnSpecType(MeasureColumnSpec element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        Element xmlElem = NativeXmlUtility.createElement(namespaceUri, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(xmlElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "MeasureColumnSpecType");
        // The nested writer is given "SummarizationField" as the element name, in the same slot
        // the caller used for this element's own name.
        NativeXmlUtility.appendChildIfNotNull(xmlElem, writeSummarizationValueFieldType(element.getSummarizationField(), "SummarizationField", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem, writeXmlaMeasureType(element.getXmlaMeasure(), "XmlaMeasure", document));
        return xmlElem;
    }

    /**
     * Writes an ML post-transformation: the nested DataProcessingTask element, if any, then the
     * AppendResults flag.
     */
    private static Element writeMLPostTransformationType(MLPostTransformation element, String namespaceUri, Document document) {
        if (element == null)
            return null;

        Element xmlElem = NativeXmlUtility.createElement(namespaceUri, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(xmlElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "MLPostTransformationType");
        NativeXmlUtility.appendChildIfNotNull(xmlElem, writeDataProcessingTaskType(element.getDataProcessingTask(), "DataProcessingTask", document));
        NativeXmlUtility.appendChildIfNotNull(xmlElem,
                NativeXmlUtility.createElementWithBoolValue(element.getAppendResults(), "AppendResults", "http://www.lorvotor.com/2015/ReportPlus", document)
        );
        return xmlElem;
    }

}
