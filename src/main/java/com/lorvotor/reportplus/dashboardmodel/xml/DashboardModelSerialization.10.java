package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleRowVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SingleValueCategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueLabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueVisualizationDataSpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static writers that turn dashboard model objects into DOM elements in the ReportPlus namespace.
 * Each writer takes its element name from the caller, so one model type can appear under different
 * names. Each returns null for a null entity, so its result can be passed straight to
 * appendChildIfNotNull.
 */
public class DashboardModelSerialization {

    private static Element writeResourceDataSpecType(ResourceDataSpec entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        // Children appear in the output in the order of the calls below. Moving a call moves the
        // element in the written document.
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        // The xsi:type attribute records the concrete schema type next to the element name the
        // caller chose. A reader can then tell which spec subclass the element holds. The string
        // must stay in step with the class this method writes.
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "ResourceDataSpecType");
        NativeXmlUtility.appendChildIfNotNull(e, writeBaseDataSourceItemType(entity.getDataSourceItem(), "DataSourceItem", document));
        // Expiration is written between the data source item and the bindings, so the three keep
        // that order in the output.
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithIntValue(entity.getExpiration(), "Expiration", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, writeDataSpecBindingsType(entity.getBindings(), "Bindings", document));
        return e;
    }
    
    /**
     * Writes the scatter map data spec: two flags, then four single dimensions, then the MapColor
     * and Radius measure lists. A null single dimension adds no element.
     */
    private static Element writeScatterMapVisualizationDataSpecType(ScatterMapVisualizationDataSpec entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        // Every element is created from the passed document. DOM nodes belong to the document that
        // made them, so the returned element can only be attached within that same document.
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "ScatterMapVisualizationDataSpecType");
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithBoolValue(entity.getIsSingleLocationField(), "IsSingleLocationField", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithBoolValue(entity.getIsColorByValue(), "IsColorByValue", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, writeDimensionColumnSpecType(entity.getLocation(), "Location", document));
        NativeXmlUtility.appendChildIfNotNull(e, writeDimensionColumnSpecType(entity.getLongitude(), "Longitude", document));
        NativeXmlUtility.appendChildIfNotNull(e, writeDimensionColumnSpecType(entity.getLabel(), "Label", document));
        NativeXmlUtility.appendChildIfNotNull(e, writeDimensionColumnSpecType(entity.getMapColorCategory(), "MapColorCategory", document));
        // A null list and an empty list give the same output: no MapColor element at all. A list
        // of two specs gives one MapColor element with two Value children, in list order.
        if (entity.getMapColor() != null && entity.getMapColor().size() > 0) {
            // The wrapper is made before the items are written, so it is added whenever the list
            // is non-empty, even if no item yields a child.
            Element parentNode = NativeXmlUtility.createElement("MapColor", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec item : entity.getMapColor()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeMeasureColumnSpecType(item, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        // Same rule as MapColor: Radius is left out when the list is null or empty.
        if (entity.getRadius() != null && entity.getRadius().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("Radius", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec item : entity.getRadius()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeMeasureColumnSpecType(item, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        return e;
    }
    
    /**
     * Writes scatter map settings as flat values, plus nested conditional formatting and zoom
     * rectangle elements. ZoomThreshold goes through the int writer, while ColorIndex goes through
     * the plain value writer.
     */
    private static Element writeScatterMapVisualizationSettingsType(ScatterMapVisualizationSettings entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "ScatterMapVisualizationSettingsType");
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithBoolValue(entity.getShowLegends(), "ShowLegends", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getRegion(), "Region", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getColorIndex(), "ColorIndex", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithBoolValue(entity.getUseDifferentMarkers(), "UseDifferentMarkers", "http://www.lorvotor.com/2015/ReportPlus", document));
        // The enum is turned into its text form by DashboardEnumSerialization before it is
        // written, so a change to that mapping changes the stored value.
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeScatterMapColorizationModeType(entity.getColorizationMode()), "ColorizationMode", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, writeConditionalFormattingSpecType(entity.getConditionalFormatting(), "ConditionalFormatting", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithBoolValue(entity.getShowTileSource(), "ShowTileSource", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithIntValue(entity.getZoomThreshold(), "ZoomThreshold", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, writeDashboardRectangleType(entity.getZoomRectangle(), "ZoomRectangle", document));
        return e;
    }
    
    /**
     * Writes the scatter data spec: ad hoc fields and format version first, then expanded elements
     * and rows, then a single Category, then the X and Y measure lists.
     */
    private static Element writeScatterVisualizationDataSpecType(ScatterVisualizationDataSpec entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "ScatterVisualizationDataSpecType");
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
        // FormatVersion goes through the int writer and is placed right after AdHocFields, ahead
        // of every list.
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithIntValue(entity.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
        // Each list here is written only when it holds at least one item, inside its own wrapper
        // element.
        if (entity.getAdHocExpandedElements() != null && entity.getAdHocExpandedElements().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (AdHocExpandedElement item : entity.getAdHocExpandedElements()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeAdHocExpandedElementType(item, "AdHocExpandedElement", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        if (entity.getRows() != null && entity.getRows().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (DimensionColumnSpec item : entity.getRows()) {
                // Each dimension in Rows is written under the singular name Row, while measures in
                // XAxis and YAxis are each written as Value.
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeDimensionColumnSpecType(item, "Row", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        // Category is a single dimension, so it has no wrapper. It sits between Rows and XAxis in
        // the output.
        NativeXmlUtility.appendChildIfNotNull(e, writeDimensionColumnSpecType(entity.getCategory(), "Category", document));
        if (entity.getXAxis() != null && entity.getXAxis().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("XAxis", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec item : entity.getXAxis()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeMeasureColumnSpecType(item, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        if (entity.getYAxis() != null && entity.getYAxis().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("YAxis", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec item : entity.getYAxis()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeMeasureColumnSpecType(item, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        return e;
    }

    /**
     * Writes script settings as three plain values. The script text goes through the same value
     * writer as the other strings.
     */
    private static Element writeScriptVisualizationSettingsType(ScriptVisualizationSettings entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "ScriptVisualizationSettingsType");
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getLanguage(), "Language", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getScript(), "Script", "http://www.lorvotor.com/2015/ReportPlus", document));
        return e;
    }

    /**
     * Unlike the other writers here, this one sets no xsi:type attribute. The element name chosen
     * by the caller is the only thing that marks what it holds.
     */
    private static Element writeServiceAdditionalTableType(ServiceAdditionalTable entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getAlias(), "Alias", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, writeDataProcessingTaskType(entity.getDataProcessingTask(), "DataProcessingTask", document));
        return e;
    }
    
    /**
     * Writes the gauge data spec: the Value measure list first, then an optional Label dimension.
     */
    private static Element writeSingleGaugeVisualizationDataSpecType(SingleGaugeVisualizationDataSpec entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "SingleGaugeVisualizationDataSpecType");
        if (entity.getValue() != null && entity.getValue().size() > 0) {
            // The wrapper and each item share the name Value, so a gauge with one measure is
            // written as a Value element nested inside a Value element.
            Element parentNode = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec item : entity.getValue()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeMeasureColumnSpecType(item, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        NativeXmlUtility.appendChildIfNotNull(e, writeDimensionColumnSpecType(entity.getLabel(), "Label", document));
        return e;
    }
    
    /**
     * Writes only the visualization type and the xsi:type attribute. This type carries no further
     * settings.
     */
    private static Element writeSingleRowVisualizationSettingsType(SingleRowVisualizationSettings entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "SingleRowVisualizationSettingsType");
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        return e;
    }
    
    /**
     * Same layout as the scatter spec up to Rows. It then writes the Value measures, with Category
     * last instead of between Rows and the measures.
     */
    private static Element writeSingleValueCategoryVisualizationDataSpecType(SingleValueCategoryVisualizationDataSpec entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "SingleValueCategoryVisualizationDataSpecType");
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithIntValue(entity.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
        if (entity.getAdHocExpandedElements() != null && entity.getAdHocExpandedElements().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (AdHocExpandedElement item : entity.getAdHocExpandedElements()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeAdHocExpandedElementType(item, "AdHocExpandedElement", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        if (entity.getRows() != null && entity.getRows().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (DimensionColumnSpec item : entity.getRows()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeDimensionColumnSpecType(item, "Row", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        if (entity.getValue() != null && entity.getValue().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec item : entity.getValue()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeMeasureColumnSpecType(item, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        // Category comes after Value here, the reverse of the scatter spec's order.
        NativeXmlUtility.appendChildIfNotNull(e, writeDimensionColumnSpecType(entity.getCategory(), "Category", document));
        return e;
    }
    
    /**
     * Same as the category variant, but with no Category element. The output ends after the Value
     * list.
     */
    private static Element writeSingleValueLabelsVisualizationDataSpecType(SingleValueLabelsVisualizationDataSpec entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "SingleValueLabelsVisualizationDataSpecType");
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithValue(entity.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(e, NativeXmlUtility.createElementWithIntValue(entity.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
        if (entity.getAdHocExpandedElements() != null && entity.getAdHocExpandedElements().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (AdHocExpandedElement item : entity.getAdHocExpandedElements()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeAdHocExpandedElementType(item, "AdHocExpandedElement", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        if (entity.getRows() != null && entity.getRows().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (DimensionColumnSpec item : entity.getRows()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeDimensionColumnSpecType(item, "Row", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        if (entity.getValue() != null && entity.getValue().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec item : entity.getValue()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeMeasureColumnSpecType(item, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        return e;
    }
    
    /**
     * Writes only the Value measure list. With a null or empty list, the element holds nothing but
     * its xsi:type attribute.
     */
    private static Element writeSingleValueVisualizationDataSpecType(SingleValueVisualizationDataSpec entity, String elementName, Document document) {
        if (entity == null) {
            return null;
        }
        Element e = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        NativeXmlUtility.setAttribute(e, "type", "http://www.w3.org/2001/XMLSchema-instance", "SingleValueVisualizationDataSpecType");
        if (entity.getValue() != null && entity.getValue().size() > 0) {
            Element parentNode = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec item : entity.getValue()) {
                NativeXmlUtility.appendChildIfNotNull(parentNode, writeMeasureColumnSpecType(item, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(e, parentNode);
        }
        return e;
    }
    
}
