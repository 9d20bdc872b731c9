package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.AdHocHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.AmazonMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BigQueryMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DashboardRectangle;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingInputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariable;
import com.lorvotor.reportplus.dashboardmodel.HierarchicalGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParentChildHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML writers for dashboard models, rectangles, filters, data processing tasks, data sources and their
 * bindings.
 */
public class DashboardModelSerialization {

    /**
     * Public entry point that writes the whole model under an element named elementName. A null
     * model gives null instead of an empty element, so a caller passing the result to
     * appendChildIfNotNull writes nothing.
     */
    public static Element writeDashboardModelType(
            DashboardModel obj,
            String elementName,
            Document document) {
        if (obj == null) {
            return null;
        }
        // Every element this class creates uses this one namespace. Only the xsi:type attributes
        // use the XML Schema instance namespace instead.
        Element root = NativeXmlUtility.createElement(
                elementName,
                "http://www.lorvotor.com/2015/ReportPlus",
                document);
        // Children are appended in call order, so moving any of these calls changes the element
        // order in the written document. Each value goes through appendChildIfNotNull, so a field
        // whose create call returns null is left out instead of being written as an empty element.
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getTitle(),
                        "Title",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getDescription(),
                        "Description",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getThemeName(),
                        "ThemeName",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getCreatedWith(),
                        "CreatedWith",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getSavedWith(),
                        "SavedWith",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithIntValue(
                        obj.getFormatVersion(),
                        "FormatVersion",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithBoolValue(
                        obj.getUseAutoLayout(),
                        "UseAutoLayout",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getAutoRefreshInterval(),
                        "AutoRefreshInterval",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getPasswordHash(),
                        "PasswordHash",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getTags(),
                        "Tags",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        // Each collection gets a wrapper element only when it is non-null and has at least one
        // entry. An empty list and a null list give the same output: no "Widgets" element at all.
        if (obj.getWidgets()!= null && obj.getWidgets().size() > 0 ) {
            Element rootWidget = NativeXmlUtility.createElement("Widgets", "http://www.lorvotor.com/2015/ReportPlus", document);

            // Members whose writer returns null are skipped. The wrapper can therefore end up
            // empty even though the list was not.
            for(Widget m : obj.getWidgets() ) {
                NativeXmlUtility.appendChildIfNotNull(rootWidget, writeWidgetType(m, "Widget", document));
            }

            NativeXmlUtility.appendChildIfNotNull(root, rootWidget);
        }
        if (obj.getDataSources()!= null && obj.getDataSources().size() > 0 ) {
            Element rootBaseDataSource = NativeXmlUtility.createElement("DataSources", "http://www.lorvotor.com/2015/ReportPlus", document);

            // Each entry goes through writeBaseDataSourceType under the element name "DataSource".
            // That writer decides how the concrete source type is written.
            for(BaseDataSource m : obj.getDataSources() ) {
                NativeXmlUtility.appendChildIfNotNull(rootBaseDataSource, writeBaseDataSourceType(m, "DataSource", document));
            }

            NativeXmlUtility.appendChildIfNotNull(root, rootBaseDataSource);
        }
        if (obj.getGlobalFilters()!= null && obj.getGlobalFilters().size() > 0 ) {
            Element rootGlobalFilter = NativeXmlUtility.createElement("GlobalFilters", "http://www.lorvotor.com/2015/ReportPlus", document);

            for(GlobalFilter m : obj.getGlobalFilters() ) {
                // Filters are written through writeGlobalFilterType, which picks the writer for
                // the concrete filter. A filter type it does not handle stops the whole save.
                NativeXmlUtility.appendChildIfNotNull(rootGlobalFilter, writeGlobalFilterType(m, "GlobalFilter", document));
            }

            NativeXmlUtility.appendChildIfNotNull(root, rootGlobalFilter);
        }
        if (obj.getGlobalVariables()!= null && obj.getGlobalVariables().size() > 0 ) {
            Element rootGlobalVariable = NativeXmlUtility.createElement("GlobalVariables", "http://www.lorvotor.com/2015/ReportPlus", document);

            for(GlobalVariable m : obj.getGlobalVariables() ) {
                NativeXmlUtility.appendChildIfNotNull(rootGlobalVariable, writeGlobalVariableType(m, "GlobalVariable", document));
            }

            NativeXmlUtility.appendChildIfNotNull(root, rootGlobalVariable);
        }
        return root;
    }

    /**
     * Writes X, Y, Width and Height as double-valued child elements in that order. A null
     * rectangle gives null, so the enclosing element simply has no rectangle child.
     */
    private static Element writeDashboardRectangleType(DashboardRectangle obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        Element root = NativeXmlUtility.createElement(
                elementName,
                "http://www.lorvotor.com/2015/ReportPlus",
                document);
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithDoubleValue(
                        obj.getX(),
                        "X",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithDoubleValue(
                        obj.getY(),
                        "Y",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithDoubleValue(
                        obj.getWidth(),
                        "Width",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithDoubleValue(
                        obj.getHeight(),
                        "Height",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        return root;
    }

    /**
     * Returns null for a null target. Otherwise it writes the filter id and field name that this
     * binding target refers to.
     */
    private static Element writeDataBasedGlobalFilterBindingTargetType(DataBasedGlobalFilterBindingTarget obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        Element root = NativeXmlUtility.createElement(
                elementName,
                "http://www.lorvotor.com/2015/ReportPlus",
                document);
        // xsi:type in the XML Schema instance namespace marks the concrete type on the element, so
        // a reader handling the base binding-target element can tell which subtype it holds.
        NativeXmlUtility.setAttribute(
                root,
                "type",
                "http://www.w3.org/2001/XMLSchema-instance",
                "DataBasedGlobalFilterBindingTargetType"
        );
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getGlobalFilterId(),
                        "GlobalFilterId",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getGlobalFilterFieldName(),
                        "GlobalFilterFieldName",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        return root;
    }

    /**
     * Each of the three values is optional on output. A null ResultColumnName, InputColumnName or
     * FixedValue produces no element for that field.
     */
    private static Element writeDataProcessingInputFieldType(DataProcessingInputField obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        Element root = NativeXmlUtility.createElement(
                elementName,
                "http://www.lorvotor.com/2015/ReportPlus",
                document);
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getResultColumnName(),
                        "ResultColumnName",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getInputColumnName(),
                        "InputColumnName",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getFixedValue(),
                        "FixedValue",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        return root;
    }

    private static Element writeDataProcessingOutputFieldType(DataProcessingOutputField obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        Element root = NativeXmlUtility.createElement(
                elementName,
                "http://www.lorvotor.com/2015/ReportPlus",
                document);
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getOutputColumnName(),
                        "OutputColumnName",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getResultColumnName(),
                        "ResultColumnName",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        // The data type enum is turned into its string form before being written, so the text in
        // the document is whatever DashboardEnumSerialization produces, not the Java enum name.
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        DashboardEnumSerialization.writeDataType(obj.getDataType()),
                        "DataType",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getFeatureName(),
                        "FeatureName",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        // Written through the bool helper, so the element's text comes from
        // createElementWithBoolValue, not from createElementWithValue.
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithBoolValue(
                        obj.getIsBoolean(),
                        "IsBoolean",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getReferenceColumn(),
                        "ReferenceColumn",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        return root;
    }

    private static Element writeDataProcessingTaskType(DataProcessingTask obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        // Dispatch compares the exact serialization class name, not instanceof, so a subclass of
        // one of these tasks does not fall into its parent's branch and needs its own case.
        String className = NativeDataLayerUtility.getSerializationClassName(obj);
        if (className.equals("AmazonMLDataProcessingTask")) {
            return writeAmazonMLDataProcessingTaskType((AmazonMLDataProcessingTask)obj, elementName, document);
        } else if (className.equals("AzureMLDataProcessingTask")) {
            return writeAzureMLDataProcessingTaskType((AzureMLDataProcessingTask)obj, elementName, document);
        } else if (className.equals("BigQueryMLDataProcessingTask")) {
            return writeBigQueryMLDataProcessingTaskType((BigQueryMLDataProcessingTask)obj, elementName, document);
        }
        // Any other task type fails the whole save here rather than being dropped from the output.
        throw new RuntimeException("Invalid element type: " + obj.getClass().getSimpleName());
    }

    /**
     * The alias and the nested DataSpec are independent. Either one can be absent while the item
     * element is still written.
     */
    private static Element writeDataSetItemType(DataSetItem obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        Element root = NativeXmlUtility.createElement(
                elementName,
                "http://www.lorvotor.com/2015/ReportPlus",
                document);
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getAlias(),
                        "Alias",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        // The nested spec is written by its own writer under the name "DataSpec". A null spec
        // leaves the item with only its alias.
        NativeXmlUtility.appendChildIfNotNull(root, writeDataSpecType(obj.getDataSpec(), "DataSpec", document));
        return root;
    }

    private static Element writeDataSourceBasedGlobalFilterType(DataSourceBasedGlobalFilter obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        // Exact name matching here too, so the order of the branches does not matter. A further
        // subclass of, say, TabularGlobalFilter would not match "TabularGlobalFilter" and would
        // throw below.
        String className = NativeDataLayerUtility.getSerializationClassName(obj);
        if (className.equals("AdHocHierarchyGlobalFilter")) {
            return writeAdHocHierarchyGlobalFilterType((AdHocHierarchyGlobalFilter)obj, elementName, document);
        } else if (className.equals("HierarchicalGlobalFilter")) {
            return writeHierarchicalGlobalFilterType((HierarchicalGlobalFilter)obj, elementName, document);
        } else if (className.equals("ParameterBasedHierarchyGlobalFilter")) {
            return writeParameterBasedHierarchyGlobalFilterType((ParameterBasedHierarchyGlobalFilter)obj, elementName, document);
        } else if (className.equals("ParentChildHierarchyGlobalFilter")) {
            return writeParentChildHierarchyGlobalFilterType((ParentChildHierarchyGlobalFilter)obj, elementName, document);
        } else if (className.equals("TabularGlobalFilter")) {
            return writeTabularGlobalFilterType((TabularGlobalFilter)obj, elementName, document);
        } else if (className.equals("XmlaGlobalFilter")) {
            return writeXmlaGlobalFilterType((XmlaGlobalFilter)obj, elementName, document);
        }
        // A filter type not listed above aborts serialization with its simple class name in the
        // message.
        throw new RuntimeException("Invalid element type: " + obj.getClass().getSimpleName());
    }

    /**
     * The child order is Id, Title, Description, Subtitle, DataSourceId, HasTabularData, HasAsset,
     * Properties, Parameters, then ResourceItem.
     */
    private static Element writeDataSourceItemType(DataSourceItem obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        Element root = NativeXmlUtility.createElement(
                elementName,
                "http://www.lorvotor.com/2015/ReportPlus",
                document);
        // Tags this element with its concrete type through xsi:type, as
        // writeDataBasedGlobalFilterBindingTargetType does, so a reader expecting the base item
        // type can pick the right subtype.
        NativeXmlUtility.setAttribute(
                root,
                "type",
                "http://www.w3.org/2001/XMLSchema-instance",
                "DataSourceItemType"
        );
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getId(),
                        "Id",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getTitle(),
                        "Title",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getDescription(),
                        "Description",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getSubtitle(),
                        "Subtitle",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getDataSourceId(),
                        "DataSourceId",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithBoolValue(
                        obj.getHasTabularData(),
                        "HasTabularData",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithBoolValue(
                        obj.getHasAsset(),
                        "HasAsset",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        // Dictionaries are checked with getCount, not size. An empty or null dictionary writes no
        // "Properties" wrapper.
        if (obj.getProperties()!= null && obj.getProperties().getCount() > 0 ) {
            Element rootProperties = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", document);

            // Each key becomes one "Property" element with a "Name" child holding the key and a
            // "Value" child read from the dictionary by that key. Entries appear in the order
            // getAllKeys returns them.
            for(String innerKey : obj.getProperties().getAllKeys() ) {
                Element epProperties = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", document);
                NativeXmlUtility.appendChildIfNotNull(epProperties, writeObject(innerKey, "Name", document, false));
                NativeXmlUtility.appendChildIfNotNull(epProperties, writeDictionaryObject(obj.getProperties(), innerKey, "Value", document));
                NativeXmlUtility.appendChildIfNotNull(rootProperties, epProperties);
            }

            NativeXmlUtility.appendChildIfNotNull(root, rootProperties);
        }
        if (obj.getParameters()!= null && obj.getParameters().getCount() > 0 ) {
            Element rootParameters = NativeXmlUtility.createElement("Parameters", "http://www.lorvotor.com/2015/ReportPlus", document);

            // Parameters use the same Name/Value pair layout as Properties, under "Parameters" and
            // "Parameter".
            for(String innerKey : obj.getParameters().getAllKeys() ) {
                Element epParameters = NativeXmlUtility.createElement("Parameter", "http://www.lorvotor.com/2015/ReportPlus", document);
                NativeXmlUtility.appendChildIfNotNull(epParameters, writeObject(innerKey, "Name", document, false));
                NativeXmlUtility.appendChildIfNotNull(epParameters, writeDictionaryObject(obj.getParameters(), innerKey, "Value", document));
                NativeXmlUtility.appendChildIfNotNull(rootParameters, epParameters);
            }

            NativeXmlUtility.appendChildIfNotNull(root, rootParameters);
        }
        // The resource item is written through the base data source item writer, so it can itself
        // be any supported item type, including another DataSourceItem.
        NativeXmlUtility.appendChildIfNotNull(root, writeBaseDataSourceItemType(obj.getResourceItem(), "ResourceItem", document));
        return root;
    }

    /**
     * Unlike DataSourceItem, a data source writes only Properties and has no Parameters or nested
     * item.
     */
    private static Element writeDataSourceType(DataSource obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        Element root = NativeXmlUtility.createElement(
                elementName,
                "http://www.lorvotor.com/2015/ReportPlus",
                document);
        // Same xsi:type tagging. Here the concrete type is "DataSourceType".
        NativeXmlUtility.setAttribute(
                root,
                "type",
                "http://www.w3.org/2001/XMLSchema-instance",
                "DataSourceType"
        );
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getId(),
                        "Id",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getProvider(),
                        "Provider",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getDescription(),
                        "Description",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        NativeXmlUtility.appendChildIfNotNull(
                root,
                NativeXmlUtility.createElementWithValue(
                        obj.getSubtitle(),
                        "Subtitle",
                        "http://www.lorvotor.com/2015/ReportPlus",
                        document));
        // Same key/value layout as in writeDataSourceItemType. An empty dictionary writes no
        // "Properties" element.
        if (obj.getProperties()!= null && obj.getProperties().getCount() > 0 ) {
            Element rootProperties = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", document);

            for(String innerKey : obj.getProperties().getAllKeys() ) {
                Element epProperties = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", document);
                NativeXmlUtility.appendChildIfNotNull(epProperties, writeObject(innerKey, "Name", document, false));
                NativeXmlUtility.appendChildIfNotNull(epProperties, writeDictionaryObject(obj.getProperties(), innerKey, "Value", document));
                NativeXmlUtility.appendChildIfNotNull(rootProperties, epProperties);
            }

            NativeXmlUtility.appendChildIfNotNull(root, rootProperties);
        }
        return root;
    }

    /**
     * UrlBinding is written before the Bindings list. An empty binding list writes no "Bindings"
     * wrapper, so the result can be a bare element with no children.
     */
    private static Element writeDataSpecBindingsType(DataSpecBindings obj, String elementName, Document document) {
        if (obj == null) {
            return null;
        }
        Element root = NativeXmlUtility.createElement(
                elementName,
                "http://www.lorvotor.com/2015/ReportPlus",
                document);
        NativeXmlUtility.appendChildIfNotNull(root, writeUrlBindingType(obj.getUrlBinding(), "UrlBinding", document));
        // A null and an empty binding list both omit the wrapper. Bindings whose writer returns
        // null are skipped inside it.
        if (obj.getBindings()!= null && obj.getBindings().size() > 0 ) {
            Element rootBinding = NativeXmlUtility.createElement("Bindings", "http://www.lorvotor.com/2015/ReportPlus", document);

            for(Binding m : obj.getBindings() ) {
                NativeXmlUtility.appendChildIfNotNull(rootBinding, writeBindingType(m, "Binding", document));
            }

            NativeXmlUtility.appendChildIfNotNull(root, rootBinding);
        }
        return root;
    }

}
