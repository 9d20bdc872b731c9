package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationStyle;
import com.lorvotor.reportplus.dashboardmodel.HeatMapLayersSettings;
import com.lorvotor.reportplus.dashboardmodel.HeatMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HierarchicalGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorBaseVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueCategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueLabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static writers that turn dashboard model objects into DOM elements in the ReportPlus namespace.
 * Each writer takes the element name from its caller, so one model type can be written under
 * different tag names.
 */
public class DashboardModelSerialization {
    
    /**
     * Returns null for a null style, so callers can pass the result straight to
     * appendChildIfNotNull. Children are appended in the order listed, which sets their order in
     * the output.
     */
    private static Element writeGridVisualizationStyle(GridVisualizationStyle style, String elementName, Document document)
    {
        if (style == null)
        {
            return null;
        }
        
        // No xsi:type attribute is written for the grid style, unlike the settings and data-spec
        // writers in this class.
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        
        NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(style.getFixedLeftColumns(), "FixedLeftColumns", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTextAlignment(style.getTextAlignment()), "TextAlignment", "http://www.lorvotor.com/2015/ReportPlus", document));
        // Numeric and date alignment reuse the text-alignment enum writer, so all three elements
        // share one set of serialized values.
        NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTextAlignment(style.getNumericAlignment()), "NumericAlignment", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTextAlignment(style.getDateAlignment()), "DateAlignment", "http://www.lorvotor.com/2015/ReportPlus", document));
        
        return element;
    }

    /**
     * Writes the two layer flags as child elements. It adds no type attribute and returns null for
     * null settings.
     */
    private static Element writeHeatMapLayersSettingsType(HeatMapLayersSettings settings, String elementName, Document document)
    {
        if (settings == null)
        {
            return null;
        }
        
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        
        NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(settings.getPinsLayerEnabled(), "PinsLayerEnabled", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(settings.getHeatMapLayerEnabled(), "HeatMapLayerEnabled", "http://www.lorvotor.com/2015/ReportPlus", document));
        return element;
    }
    
    /**
     * Writes heat-map settings with an xsi:type marker, followed by the column names, color,
     * location type and nested layers, in that fixed order.
     */
    private static Element writeHeatMapVisualizationSettingsType(HeatMapVisualizationSettings heatMapVisualizationSettings, String elementName, Document document)
    {
        if (heatMapVisualizationSettings == null)
        {
            return null;
        }
        
        Element mapVisualizationSettingsTypeElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        
        // The type attribute goes in the XML Schema instance namespace, so it is xsi:type. It
        // names the concrete settings type, and a reader can use it to pick the subtype when the
        // element name alone is generic.
        NativeXmlUtility.setAttribute(mapVisualizationSettingsTypeElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "HeatMapVisualizationSettingsType");
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(heatMapVisualizationSettings.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeMapVisualizationType(heatMapVisualizationSettings.getMapType()), "MapType", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(heatMapVisualizationSettings.getLatitudeColumnName(), "LatitudeColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(heatMapVisualizationSettings.getLongitudeColumnName(), "LongitudeColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(heatMapVisualizationSettings.getLatitudeLongitudeColumnName(), "LatitudeLongitudeColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(heatMapVisualizationSettings.getDisplayColumnName(), "DisplayColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(heatMapVisualizationSettings.getDisplayValueColumnName(), "DisplayValueColumnName", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(heatMapVisualizationSettings.getDisplayValueColor(), "DisplayValueColor", "http://www.lorvotor.com/2015/ReportPlus", document));        
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeHeatMapLocationType(heatMapVisualizationSettings.getLocationType()), "LocationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        // Layers is a nested element built by writeHeatMapLayersSettingsType. It is returned as
        // null and so left out when getLayers() is null.
        NativeXmlUtility.appendChildIfNotNull(mapVisualizationSettingsTypeElement, writeHeatMapLayersSettingsType(heatMapVisualizationSettings.getLayers(), "Layers", document));
        
        return mapVisualizationSettingsTypeElement;
    }
    
    /**
     * Writes a hierarchical global filter in this order: the scalar fields, then the selected
     * items, then the data spec and the selected field name. A null filter gives null.
     */
    private static Element writeHierarchicalGlobalFilterType(HierarchicalGlobalFilter hierarchicalGlobalFilter, String elementName, Document document)
    {
    	if (hierarchicalGlobalFilter == null)
        {
            return null;
        }

    	Element hierarchicalGlobalFilterTypeElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
    	
    	// xsi:type marks this element as the hierarchical filter type. It is written before any
    	// child, as an attribute of the same element.
    	NativeXmlUtility.setAttribute(hierarchicalGlobalFilterTypeElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "HierarchicalGlobalFilterType");  
    	NativeXmlUtility.appendChildIfNotNull(hierarchicalGlobalFilterTypeElement, NativeXmlUtility.createElementWithValue(hierarchicalGlobalFilter.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document));
    	NativeXmlUtility.appendChildIfNotNull(hierarchicalGlobalFilterTypeElement, NativeXmlUtility.createElementWithValue(hierarchicalGlobalFilter.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", document));
    	NativeXmlUtility.appendChildIfNotNull(hierarchicalGlobalFilterTypeElement, NativeXmlUtility.createElementWithBoolValue(hierarchicalGlobalFilter.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document));
    	NativeXmlUtility.appendChildIfNotNull(hierarchicalGlobalFilterTypeElement, NativeXmlUtility.createElementWithBoolValue(hierarchicalGlobalFilter.getAllowMultipleSelection(), "AllowMultipleSelection", "http://www.lorvotor.com/2015/ReportPlus", document));
    	NativeXmlUtility.appendChildIfNotNull(hierarchicalGlobalFilterTypeElement, NativeXmlUtility.createElementWithBoolValue(hierarchicalGlobalFilter.getAllowEmptySelection(), "AllowEmptySelection", "http://www.lorvotor.com/2015/ReportPlus", document));
    	NativeXmlUtility.appendChildIfNotNull(hierarchicalGlobalFilterTypeElement, NativeXmlUtility.createElementWithBoolValue(hierarchicalGlobalFilter.getSortByLabel(), "SortByLabel", "http://www.lorvotor.com/2015/ReportPlus", document));
    	
    	// Selected items are appended directly under the filter element as repeated SelectedItem
    	// siblings, with no wrapper element, unlike the collections in the data-spec writers.
    	// Because of the size check, a null or empty list writes nothing.
    	if (hierarchicalGlobalFilter.getSelectedItems() != null && hierarchicalGlobalFilter.getSelectedItems().size() > 0)
    	{
    		for (GlobalFilterSelectedItem element : hierarchicalGlobalFilter.getSelectedItems())
    		{
    			NativeXmlUtility.appendChildIfNotNull(hierarchicalGlobalFilterTypeElement, writeGlobalFilterSelectedItemType(element, "SelectedItem", document));
    		}
    	}
    	
    	// DataSpec and SelectedFieldName come after every SelectedItem. Moving this call changes
    	// the element order in the output.
    	NativeXmlUtility.appendChildIfNotNull(hierarchicalGlobalFilterTypeElement, writeTabularDataSpecType(hierarchicalGlobalFilter.getDataSpec(), "DataSpec", document));
		NativeXmlUtility.appendChildIfNotNull(hierarchicalGlobalFilterTypeElement, NativeXmlUtility.createElementWithValue(hierarchicalGlobalFilter.getSelectedFieldName(), "SelectedFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
    	
    	return hierarchicalGlobalFilterTypeElement;
    }
    
    /**
     * Routes a polymorphic data spec to the writer for its concrete type. A null spec gives null
     * without any lookup.
     */
    private static Element writeHierarchyVisualizationDataSpecType(HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec, String elementName, Document document)
    {
        if (hierarchyVisualizationDataSpec == null)
        {
            return null;
        }
        
        // Each branch compares the name for exact equality and then casts, so each name must
        // belong to a class that really is the cast type. Because the names are distinct, the
        // branches can be reordered freely.
        String serializationClassName = NativeDataLayerUtility.getSerializationClassName(hierarchyVisualizationDataSpec);
        if (serializationClassName.equals("BubbleVisualizationDataSpec"))
        {
            return writeBubbleVisualizationDataSpecType((BubbleVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("CategoryVisualizationDataSpec"))
        {
            return writeCategoryVisualizationDataSpecType((CategoryVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("ChoroplethMapVisualizationDataSpec"))
        {
            return writeChoroplethMapVisualizationDataSpecType((ChoroplethMapVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("CompositeChartVisualizationDataSpec"))
        {
            return writeCompositeChartVisualizationDataSpecType((CompositeChartVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("FinancialVisualizationDataSpec"))
        {
            return writeFinancialVisualizationDataSpecType((FinancialVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("IndicatorBaseVisualizationDataSpec"))
        {
            // Only an exact "IndicatorBaseVisualizationDataSpec" name reaches the base writer.
            // Subclasses such as IndicatorTargetVisualizationDataSpec are matched by their own
            // names, so their extra elements and their own xsi:type are written.
            return writeIndicatorBaseVisualizationDataSpecType((IndicatorBaseVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("IndicatorTargetVisualizationDataSpec"))
        {
            return writeIndicatorTargetVisualizationDataSpecType((IndicatorTargetVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("IndicatorVisualizationDataSpec"))
        {
            return writeIndicatorVisualizationDataSpecType((IndicatorVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("LabelsVisualizationDataSpec"))
        {
            return writeLabelsVisualizationDataSpecType((LabelsVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("LinearGaugeVisualizationDataSpec"))
        {
            return writeLinearGaugeVisualizationDataSpecType((LinearGaugeVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("PivotVisualizationDataSpec"))
        {
            return writePivotVisualizationDataSpecType((PivotVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("ScatterVisualizationDataSpec"))
        {
            return writeScatterVisualizationDataSpecType((ScatterVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("SingleValueCategoryVisualizationDataSpec"))
        {
            return writeSingleValueCategoryVisualizationDataSpecType((SingleValueCategoryVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("SingleValueLabelsVisualizationDataSpec"))
        {
            return writeSingleValueLabelsVisualizationDataSpecType((SingleValueLabelsVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("SparklineVisualizationDataSpec"))
        {
            return writeSparklineVisualizationDataSpecType((SparklineVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("TimeSeriesVisualizationDataSpec"))
        {
            return writeTimeSeriesVisualizationDataSpecType((TimeSeriesVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        if (serializationClassName.equals("TreeMapVisualizationDataSpec"))
        {
            return writeTreeMapVisualizationDataSpecType((TreeMapVisualizationDataSpec)hierarchyVisualizationDataSpec, elementName, document);
        }
        else
        {
            // Dispatch goes by the serialization class name, not by instanceof, so a new
            // HierarchyVisualizationDataSpec subclass fails here at runtime until it gets its own
            // branch above. The exception carries the Java simple class name, which may differ
            // from the serialization name that was compared.
            throw new RuntimeException("Invalid element type: " + hierarchyVisualizationDataSpec.getClass().getSimpleName());
        }
    }

    /**
     * The element layout here is AdHocFields, FormatVersion, AdHocExpandedElements, Rows, Date,
     * Value. Collection wrappers appear only when the collection is not empty.
     */
    private static Element writeIndicatorBaseVisualizationDataSpecType(IndicatorBaseVisualizationDataSpec indicatorBaseVisualizationDataSpec, String elementName, Document document)
    {
        if (indicatorBaseVisualizationDataSpec == null)
        {
            return null;
        }
        
        Element indicatorBaseVisualizationDataSpecTypeElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);

        // Each data-spec writer sets its own xsi:type value. That value is what separates these
        // types when the same elementName is used for all of them.
        NativeXmlUtility.setAttribute(indicatorBaseVisualizationDataSpecTypeElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "IndicatorBaseVisualizationDataSpecType");
        NativeXmlUtility.appendChildIfNotNull(indicatorBaseVisualizationDataSpecTypeElement, NativeXmlUtility.createElementWithValue(indicatorBaseVisualizationDataSpec.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
        // FormatVersion is written through the int variant, while the other scalar fields use the
        // string or bool variants.
        NativeXmlUtility.appendChildIfNotNull(indicatorBaseVisualizationDataSpecTypeElement, NativeXmlUtility.createElementWithIntValue(indicatorBaseVisualizationDataSpec.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
        // A null list and an empty list are both written as no AdHocExpandedElements wrapper at
        // all, never as an empty element. On reading back, both cases must be treated as "no
        // elements".
        if (indicatorBaseVisualizationDataSpec.getAdHocExpandedElements() != null && indicatorBaseVisualizationDataSpec.getAdHocExpandedElements().size() > 0) {
            Element adHocExpandedElementsElement = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (AdHocExpandedElement element : indicatorBaseVisualizationDataSpec.getAdHocExpandedElements())
            {
                NativeXmlUtility.appendChildIfNotNull(adHocExpandedElementsElement, writeAdHocExpandedElementType(element, "AdHocExpandedElement", document));
            }
            NativeXmlUtility.appendChildIfNotNull(indicatorBaseVisualizationDataSpecTypeElement, adHocExpandedElementsElement);
        }
        // The same absence rule applies to Rows. The Rows wrapper is emitted only when at least
        // one DimensionColumnSpec exists.
        if (indicatorBaseVisualizationDataSpec.getRows() != null && indicatorBaseVisualizationDataSpec.getRows().size() > 0) {
            Element rowsElement = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (DimensionColumnSpec dimensionColumnSpec : indicatorBaseVisualizationDataSpec.getRows())
            {
                NativeXmlUtility.appendChildIfNotNull(rowsElement, writeDimensionColumnSpecType(dimensionColumnSpec, "Row", document));
            }
            NativeXmlUtility.appendChildIfNotNull(indicatorBaseVisualizationDataSpecTypeElement, rowsElement);
        }
        // Date is a single element, not a list. It sits between Rows and Value in the output.
        NativeXmlUtility.appendChildIfNotNull(indicatorBaseVisualizationDataSpecTypeElement, writeDimensionColumnSpecType(indicatorBaseVisualizationDataSpec.getDate(), "Date", document));
        // The Value wrapper is likewise left out for a null or empty measure list.
        if (indicatorBaseVisualizationDataSpec.getValue() != null && indicatorBaseVisualizationDataSpec.getValue().size() > 0) {
            Element valueElement = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec measureColumnSpec : indicatorBaseVisualizationDataSpec.getValue())
            {
                // The wrapper and its children are both named "Value", so the result is
                // Value/Value. A reader that searches descendants by name instead of direct
                // children will meet the wrapper and the entries at the same time.
                NativeXmlUtility.appendChildIfNotNull(valueElement, writeMeasureColumnSpecType(measureColumnSpec, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(indicatorBaseVisualizationDataSpecTypeElement, valueElement);
        }
        return indicatorBaseVisualizationDataSpecTypeElement;
    }

    /**
     * The first part, from AdHocFields through Value, repeats
     * writeIndicatorBaseVisualizationDataSpecType element for element and in the same order. Any
     * change to the base layout has to be made in both places, or the two types will serialize
     * their shared fields differently.
     */
    private static Element writeIndicatorTargetVisualizationDataSpecType(IndicatorTargetVisualizationDataSpec indicatorTargetVisualizationDataSpec, String elementName, Document document)
    {
        if (indicatorTargetVisualizationDataSpec == null)
        {
            return null;
        }
        
        Element indicatorTargetVisualizationDataSpecTypeElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);

        NativeXmlUtility.setAttribute(indicatorTargetVisualizationDataSpecTypeElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "IndicatorTargetVisualizationDataSpecType");
        NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationDataSpecTypeElement, NativeXmlUtility.createElementWithValue(indicatorTargetVisualizationDataSpec.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationDataSpecTypeElement, NativeXmlUtility.createElementWithIntValue(indicatorTargetVisualizationDataSpec.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
        if (indicatorTargetVisualizationDataSpec.getAdHocExpandedElements() != null && indicatorTargetVisualizationDataSpec.getAdHocExpandedElements().size() > 0) {
            Element adHocExpandedElementsElement = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (AdHocExpandedElement element : indicatorTargetVisualizationDataSpec.getAdHocExpandedElements())
            {
                NativeXmlUtility.appendChildIfNotNull(adHocExpandedElementsElement, writeAdHocExpandedElementType(element, "AdHocExpandedElement", document));
            }
            NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationDataSpecTypeElement, adHocExpandedElementsElement);
        }
        if (indicatorTargetVisualizationDataSpec.getRows() != null && indicatorTargetVisualizationDataSpec.getRows().size() > 0) {
            Element rowsElement = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (DimensionColumnSpec dimensionColumnSpec : indicatorTargetVisualizationDataSpec.getRows())
            {
                NativeXmlUtility.appendChildIfNotNull(rowsElement, writeDimensionColumnSpecType(dimensionColumnSpec, "Row", document));
            }
            NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationDataSpecTypeElement, rowsElement);
        }
        // Date keeps the same position as in the base writer, between Rows and Value.
        NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationDataSpecTypeElement, writeDimensionColumnSpecType(indicatorTargetVisualizationDataSpec.getDate(), "Date", document));
        if (indicatorTargetVisualizationDataSpec.getValue() != null && indicatorTargetVisualizationDataSpec.getValue().size() > 0) {
            Element valueElement = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec measureColumnSpec : indicatorTargetVisualizationDataSpec.getValue())
            {
                NativeXmlUtility.appendChildIfNotNull(valueElement, writeMeasureColumnSpecType(measureColumnSpec, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationDataSpecTypeElement, valueElement);
        }
        // Target follows Value and comes before DateFilterType and CustomDateRange. A null list
        // and an empty list both produce no Target element, so a reader cannot tell them apart.
        if (indicatorTargetVisualizationDataSpec.getTarget() != null && indicatorTargetVisualizationDataSpec.getTarget().size() > 0) {
            Element targetElement = NativeXmlUtility.createElement("Target", "http://www.lorvotor.com/2015/ReportPlus", document);
            for (MeasureColumnSpec measureColumnSpec : indicatorTargetVisualizationDataSpec.getTarget())
            {
                // Each target measure is written as a "Value" child, just like the entries under
                // Value. Only the enclosing Target element tells the two lists apart, so a reader
                // must look at the parent and not at the child name.
                NativeXmlUtility.appendChildIfNotNull(targetElement, writeMeasureColumnSpecType(measureColumnSpec, "Value", document));
            }
            NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationDataSpecTypeElement, targetElement);
        }
        NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationDataSpecTypeElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeIndicatorTargetDateFilterType(indicatorTargetVisualizationDataSpec.getDateFilterType()), "DateFilterType", "http://www.lorvotor.com/2015/ReportPlus", document));
        // CustomDateRange is the last child, and it is left out when the range is null.
        NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationDataSpecTypeElement, writeDateRangeType(indicatorTargetVisualizationDataSpec.getCustomDateRange(), "CustomDateRange", document));    
        return indicatorTargetVisualizationDataSpecTypeElement;
    }

    /**
     * Writes the visualization type, the difference mode and two flags under an xsi:type marker.
     * Null settings give null.
     */
    private static Element writeIndicatorTargetVisualizationSettingsType(IndicatorTargetVisualizationSettings indicatorTargetVisualizationSettingsType, String elementName, Document document)
    {
        if (indicatorTargetVisualizationSettingsType == null)
        {
            return null;
        }
        
        Element indicatorTargetVisualizationSettingsTypeElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
        
        NativeXmlUtility.setAttribute(indicatorTargetVisualizationSettingsTypeElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "IndicatorTargetVisualizationSettingsType");
        NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(indicatorTargetVisualizationSettingsType.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
        // The difference mode goes through the enum writer, while the visualization type is
        // written as the value the getter returns.
        NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeIndicatorDifferenceMode(indicatorTargetVisualizationSettingsType.getDifferenceMode()), "DifferenceMode", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithBoolValue(indicatorTargetVisualizationSettingsType.getPositiveIsRed(), "PositiveIsRed", "http://www.lorvotor.com/2015/ReportPlus", document));
        NativeXmlUtility.appendChildIfNotNull(indicatorTargetVisualizationSettingsTypeElement, NativeXmlUtility.createElementWithBoolValue(indicatorTargetVisualizationSettingsType.getIncludeToday(), "IncludeToday", "http://www.lorvotor.com/2015/ReportPlus", document));    
        
        return indicatorTargetVisualizationSettingsTypeElement;
    }

}
