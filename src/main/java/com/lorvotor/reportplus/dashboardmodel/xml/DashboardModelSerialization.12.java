package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesTransformation;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapBound;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.UrlBinding;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static writers that turn dashboard model objects into DOM elements in the ReportPlus namespace.
 * Each writer returns null for a null item, and every result is passed through
 * appendChildIfNotNull, so a missing member is written as no element at all rather than as an
 * empty one. Within each writer, the children come out in the order they are appended, so
 * reordering the calls changes the XML.
 */
public class DashboardModelSerialization {
    /**
     * The caller picks the element name, so the same spec can appear under different tags, such as
     * "DataSpec" inside a global filter.
     */
    private static Element writeTabularDataSpecType(TabularDataSpec item, String elementName, Document doc)
    {
        // A null result here lets the parent's appendChildIfNotNull leave the element out.
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        // The xsi:type attribute records the concrete type in the XML Schema instance namespace,
        // so a reader can tell this spec apart from other data spec types that share the element
        // name.
        NativeXmlUtility.setAttribute(node, "type", "http://www.w3.org/2001/XMLSchema-instance", "TabularDataSpecType");

        NativeXmlUtility.appendChildIfNotNull(node, writeBaseDataSourceItemType(item.getDataSourceItem(), "DataSourceItem", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithIntValue(item.getExpiration(), "Expiration", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, writeDataSpecBindingsType(item.getBindings(), "Bindings", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithBoolValue(item.getIsTransposed(), "IsTransposed", "http://www.lorvotor.com/2015/ReportPlus", doc));
        // A null list and an empty list produce the same output: no "Fields" wrapper at all. The
        // wrapper is appended whenever the list has entries, whatever those entries produce.
        if (item.getFields() != null && item.getFields().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("Fields", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (Field o : item.getFields())
            {
                NativeXmlUtility.appendChildIfNotNull(listNode, writeFieldType(o, "Field", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        // Entries are also named "Field" here, so only the wrapper name tells these apart from the
        // plain fields above.
        if (item.getTransposedFields() != null && item.getTransposedFields().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("TransposedFields", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (Field o : item.getTransposedFields())
            {
                NativeXmlUtility.appendChildIfNotNull(listNode, writeFieldType(o, "Field", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        if (item.getQuickFilters() != null && item.getQuickFilters().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("QuickFilters", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (QuickFilter o : item.getQuickFilters())
            {
                NativeXmlUtility.appendChildIfNotNull(listNode, writeQuickFilterType(o, "QuickFilter", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        NativeXmlUtility.appendChildIfNotNull(node, writeSummarizationSpecType(item.getSummarizationSpec(), "SummarizationSpec", doc));
        // Additional tables have no wrapper element. Each one is written as a repeated
        // "AdditionalTable" child directly under the spec, after SummarizationSpec.
        if (item.getAdditionalTables() != null && item.getAdditionalTables().size() > 0)
        {
            for (AdditionalTable o : item.getAdditionalTables())
            {
                NativeXmlUtility.appendChildIfNotNull(node, writeAdditionalTableType(o, "AdditionalTable", doc));
            }
        }

        // Like additional tables, these are repeated direct children with no wrapper, and they
        // always follow the AdditionalTable elements.
        if (item.getServiceAdditionalTables() != null && item.getServiceAdditionalTables().size() > 0)
        {
            for (ServiceAdditionalTable o : item.getServiceAdditionalTables())
            {
                NativeXmlUtility.appendChildIfNotNull(node, writeServiceAdditionalTableType(o, "ServiceAdditionalTable", doc));
            }
        }
        return node;
    }

    /**
     * Writes the global filter's own settings, then its selected items, then a full nested
     * TabularDataSpec under "DataSpec".
     */
    private static Element writeTabularGlobalFilterType(TabularGlobalFilter item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        NativeXmlUtility.setAttribute(node, "type", "http://www.w3.org/2001/XMLSchema-instance", "TabularGlobalFilterType");

        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithBoolValue(item.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithBoolValue(item.getAllowMultipleSelection(), "AllowMultipleSelection", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithBoolValue(item.getAllowEmptySelection(), "AllowEmptySelection", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithBoolValue(item.getSortByLabel(), "SortByLabel", "http://www.lorvotor.com/2015/ReportPlus", doc));
        // Selected items are repeated "SelectedItem" children directly under the filter, with no
        // wrapper. They sit between SortByLabel and DataSpec.
        if (item.getSelectedItems() != null && item.getSelectedItems().size() > 0)
        {
            for (GlobalFilterSelectedItem o : item.getSelectedItems())
            {
                NativeXmlUtility.appendChildIfNotNull(node, writeGlobalFilterSelectedItemType(o, "SelectedItem", doc));
            }
        }

        // This reuses the tabular spec writer, so the nested element also carries xsi:type
        // "TabularDataSpecType".
        NativeXmlUtility.appendChildIfNotNull(node, writeTabularDataSpecType(item.getDataSpec(), "DataSpec", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getSelectedFieldName(), "SelectedFieldName", "http://www.lorvotor.com/2015/ReportPlus", doc));
        return node;
    }

    private static Element writeTextBoxDataSpecType(TextBoxDataSpec item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        NativeXmlUtility.setAttribute(node, "type", "http://www.w3.org/2001/XMLSchema-instance", "TextBoxDataSpecType");

        NativeXmlUtility.appendChildIfNotNull(node, writeBaseDataSourceItemType(item.getDataSourceItem(), "DataSourceItem", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithIntValue(item.getExpiration(), "Expiration", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, writeDataSpecBindingsType(item.getBindings(), "Bindings", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getText(), "Text", "http://www.lorvotor.com/2015/ReportPlus", doc));
        // Enum members go through DashboardEnumSerialization to get their text form before being
        // written as element values.
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFontSizeType(item.getFontSize()), "FontSize", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTextAlignment(item.getAlignment()), "Alignment", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getRichTextFormatting(), "RichTextFormatting", "http://www.lorvotor.com/2015/ReportPlus", doc));
        return node;
    }

    private static Element writeTextBoxVisualizationSettingsType(TextBoxVisualizationSettings item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        NativeXmlUtility.setAttribute(node, "type", "http://www.w3.org/2001/XMLSchema-instance", "TextBoxVisualizationSettingsType");

        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", doc));
        return node;
    }

    /**
     * Writes the filter type, the selected values, the rule type and an optional custom range, in
     * that order.
     */
    private static Element writeTimeFilterType(TimeFilter item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        NativeXmlUtility.setAttribute(node, "type", "http://www.w3.org/2001/XMLSchema-instance", "TimeFilterType");

        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(item.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", doc));
        // The "SelectedValues" wrapper is left out when there are no values, the same as a null
        // list.
        if (item.getSelectedValues() != null && item.getSelectedValues().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (FilterValue o : item.getSelectedValues())
            {
                NativeXmlUtility.appendChildIfNotNull(listNode, writeFilterValueType(o, "FilterValue", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTimeRuleType(item.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, writeDateRangeType(item.getCustomTimeRange(), "CustomTimeRange", doc));
        return node;
    }

    /**
     * Only the element and its xsi:type are written. No members of the transformation are
     * serialized, so the element only marks the transformation's presence and type.
     */
    private static Element writeTimeSeriesTransformationType(TimeSeriesTransformation item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        NativeXmlUtility.setAttribute(node, "type", "http://www.w3.org/2001/XMLSchema-instance", "TimeSeriesTransformationType");

        return node;
    }

    /**
     * Writes the ad hoc header fields, then the row dimensions, the single category dimension and
     * the measure values. Each list gets a wrapper only when it is non-empty.
     */
    private static Element writeTimeSeriesVisualizationDataSpecType(TimeSeriesVisualizationDataSpec item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        NativeXmlUtility.setAttribute(node, "type", "http://www.w3.org/2001/XMLSchema-instance", "TimeSeriesVisualizationDataSpecType");

        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithIntValue(item.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", doc));
        if (item.getAdHocExpandedElements() != null && item.getAdHocExpandedElements().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (AdHocExpandedElement o : item.getAdHocExpandedElements())
            {
                NativeXmlUtility.appendChildIfNotNull(listNode, writeAdHocExpandedElementType(o, "AdHocExpandedElement", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        if (item.getRows() != null && item.getRows().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (DimensionColumnSpec o : item.getRows())
            {
                // Each row entry is named "Row" inside the "Rows" wrapper.
                NativeXmlUtility.appendChildIfNotNull(listNode, writeDimensionColumnSpecType(o, "Row", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        // The category is a single dimension written directly under the spec, between the Rows and
        // Values wrappers.
        NativeXmlUtility.appendChildIfNotNull(node, writeDimensionColumnSpecType(item.getCategory(), "Category", doc));
        if (item.getValues() != null && item.getValues().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("Values", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (MeasureColumnSpec o : item.getValues())
            {
                NativeXmlUtility.appendChildIfNotNull(listNode, writeMeasureColumnSpecType(o, "Value", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        return node;
    }

    /**
     * Unlike most writers here, this one sets no xsi:type attribute. The element holds only the
     * bound's color and value, written under whatever name the caller passes, such as MinBound or
     * MaxBound.
     */
    private static Element writeTreeMapBoundType(TreeMapBound item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);

        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTreeMapBoundColorType(item.getColor()), "Color", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", doc));
        return node;
    }

    /**
     * The layout matches the time series spec except that there is no category, and the measure
     * list is written under "Value" instead of "Values".
     */
    private static Element writeTreeMapVisualizationDataSpecType(TreeMapVisualizationDataSpec item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        NativeXmlUtility.setAttribute(node, "type", "http://www.w3.org/2001/XMLSchema-instance", "TreeMapVisualizationDataSpecType");

        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithIntValue(item.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", doc));
        if (item.getAdHocExpandedElements() != null && item.getAdHocExpandedElements().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (AdHocExpandedElement o : item.getAdHocExpandedElements())
            {
                NativeXmlUtility.appendChildIfNotNull(listNode, writeAdHocExpandedElementType(o, "AdHocExpandedElement", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        if (item.getRows() != null && item.getRows().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (DimensionColumnSpec o : item.getRows())
            {
                NativeXmlUtility.appendChildIfNotNull(listNode, writeDimensionColumnSpecType(o, "Row", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        // Here both the wrapper and each entry are named "Value", so a Value element nested in a
        // Value element is the expected output. Renaming either one changes the format.
        if (item.getValue() != null && item.getValue().size() > 0)
        {
            Element listNode = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus",
                    doc);
            for (MeasureColumnSpec o : item.getValue())
            {
                NativeXmlUtility.appendChildIfNotNull(listNode, writeMeasureColumnSpecType(o, "Value", doc));
            }
            NativeXmlUtility.appendChildIfNotNull(node, listNode);
        }

        return node;
    }

    /**
     * Writes the visualization type, layout, display flags, color mode, the two optional bounds
     * and the label and value column names, in that order.
     */
    private static Element writeTreeMapVisualizationSettingsType(TreeMapVisualizationSettings item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        NativeXmlUtility.setAttribute(node, "type", "http://www.w3.org/2001/XMLSchema-instance", "TreeMapVisualizationSettingsType");

        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTreeMapLayoutEnumType(item.getLayout()), "Layout", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getBrushOffsetIndex(), "BrushOffsetIndex", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithBoolValue(item.getShowValues(), "ShowValues", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithBoolValue(item.getShowLegend(), "ShowLegend", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTreeMapColorType(item.getColorAs()), "ColorAs", "http://www.lorvotor.com/2015/ReportPlus", doc));
        // The min and max bounds go through the same writer and differ only in element name. A
        // null bound leaves its element out.
        NativeXmlUtility.appendChildIfNotNull(node, writeTreeMapBoundType(item.getMinBound(), "MinBound", doc));
        NativeXmlUtility.appendChildIfNotNull(node, writeTreeMapBoundType(item.getMaxBound(), "MaxBound", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getLabelColumnName(), "LabelColumnName", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getValueColumnName(), "ValueColumnName", "http://www.lorvotor.com/2015/ReportPlus", doc));
        return node;
    }

    /**
     * No xsi:type attribute is set here. The binding is written as just its global filter id and
     * URL expression, in that order.
     */
    private static Element writeUrlBindingType(UrlBinding item, String elementName, Document doc)
    {
        if (item == null) return null;

        Element node = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus",
                doc);
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getGlobalFilterId(), "GlobalFilterId", "http://www.lorvotor.com/2015/ReportPlus", doc));
        NativeXmlUtility.appendChildIfNotNull(node, NativeXmlUtility.createElementWithValue(item.getUrlExpression(), "UrlExpression", "http://www.lorvotor.com/2015/ReportPlus", doc));
        return node;
    }
}
