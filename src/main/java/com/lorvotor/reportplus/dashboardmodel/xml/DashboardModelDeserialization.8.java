package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.UrlBinding;
import com.lorvotor.reportplus.dashboardmodel.VisualizationColumnStyle;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilterRule;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DashboardModelDeserialization {

    /**
     * Returns null for a null node so an absent optional element becomes a null field. Every
     * reader in this class follows the same rule, and context is passed unchanged to each nested
     * read.
     */
    private static TreeMapVisualizationDataSpec readTreeMapVisualizationDataSpecType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        TreeMapVisualizationDataSpec obj = new TreeMapVisualizationDataSpec();
        
        obj.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, context, "AdHocFields", null)));
        // FormatVersion falls back to 0 when absent, so documents that never wrote it read as
        // version 0.
        obj.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "FormatVersion", null), 0));

        // Items are read from the AdHocExpandedElement children of the AdHocExpandedElements
        // wrapper. A missing or empty wrapper leaves the list as constructed.
        NodeList AdHocExpandedElementsChildren = NativeXmlUtility.selectNodeList(node, context, "AdHocExpandedElements", "AdHocExpandedElement");
        
        // The length is taken once before the loop. The node list is only read here and never
        // changed.
        int AdHocExpandedElementsLength = AdHocExpandedElementsChildren.getLength();
        
        for (int i = 0; i < AdHocExpandedElementsLength; i++) {
            
            Node child = AdHocExpandedElementsChildren.item(i);
            // Items are appended to the list the getter returns, in node-list order. This relies
            // on that getter giving a non-null list on a freshly built object.
            obj.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, context));      
        }

        NodeList RowsChildren = NativeXmlUtility.selectNodeList(node, context, "Rows", "Row");
        
        int RowsLength = RowsChildren.getLength();
        
        for (int i = 0; i < RowsLength; i++) {
            
            Node child = RowsChildren.item(i);
            obj.getRows().add(readDimensionColumnSpecType(child, context));      
        }

        // The wrapper and its items are both named Value here, so the second argument is the item
        // name, not a repeat of the wrapper.
        NodeList ValueChildren = NativeXmlUtility.selectNodeList(node, context, "Value", "Value");
        
        int ValueLength = ValueChildren.getLength();
        
        for (int i = 0; i < ValueLength; i++) {
            
            Node child = ValueChildren.item(i);
            obj.getValue().add(readMeasureColumnSpecType(child, context));      
        }

        return obj;
    }

    private static TreeMapVisualizationSettings readTreeMapVisualizationSettingsType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        TreeMapVisualizationSettings obj = new TreeMapVisualizationSettings();
        
        obj.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "VisualizationType", null)));
        obj.setLayout(DashboardEnumDeserialization.readTreeMapLayoutEnumType(NativeXmlUtility.evaluateXPath(node, context, "Layout", null)));
        obj.setBrushOffsetIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, context, "BrushOffsetIndex", null)));
        // Both flags default to true when the element is absent. A document only needs to write
        // them when they are switched off.
        obj.setShowValues(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "ShowValues", null), true));
        obj.setShowLegend(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "ShowLegend", null), true));
        obj.setColorAs(DashboardEnumDeserialization.readTreeMapColorType(NativeXmlUtility.evaluateXPath(node, context, "ColorAs", null)));
        // MinBound and MaxBound are separate elements read by the same reader, and either one may
        // be absent and become null independently.
        obj.setMinBound(readTreeMapBoundType(NativeXmlUtility.selectSingleNode(node, context, "MinBound"), context));
        obj.setMaxBound(readTreeMapBoundType(NativeXmlUtility.selectSingleNode(node, context, "MaxBound"), context));
        obj.setLabelColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "LabelColumnName", null)));
        obj.setValueColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "ValueColumnName", null)));
        return obj;
    }

    private static UrlBinding readUrlBindingType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        UrlBinding obj = new UrlBinding();
        
        obj.setGlobalFilterId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "GlobalFilterId", null)));
        obj.setUrlExpression(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "UrlExpression", null)));
        return obj;
    }

    private static VisualizationColumnStyle readVisualizationColumnStyleType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        VisualizationColumnStyle obj = new VisualizationColumnStyle();
        
        obj.setColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "ColumnName", null)));
        // Width is read as a nullable double, separate from the fixed-default reads used for most
        // fields.
        obj.setWidth(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node, context, "Width", null)));
        obj.setTextAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node, context, "TextAlignment", null)));
        return obj;
    }

    /**
     * Reads the data spec subtype named by the node's xsi:type. The base indicator type is listed
     * beside its subtypes, so a node declared as the base type is still accepted. The checks are
     * exact equalities, so their order does not matter.
     */
    private static VisualizationDataSpec readVisualizationDataSpecType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        String type = NativeXmlUtility.getXsiType(node, context);
        
        if (type.equals("AssetVisualizationDataSpecType")) {
            return readAssetVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("BubbleVisualizationDataSpecType")) {
            return readBubbleVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("CategoryVisualizationDataSpecType")) {
            return readCategoryVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("ChoroplethMapVisualizationDataSpecType")) {
            return readChoroplethMapVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("CompositeChartVisualizationDataSpecType")) {
            return readCompositeChartVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("FinancialVisualizationDataSpecType")) {
            return readFinancialVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("GridVisualizationDataSpecType")) {
            return readGridVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("HierarchyVisualizationDataSpecType")) {
            return readHierarchyVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("IndicatorBaseVisualizationDataSpecType")) {
            return readIndicatorBaseVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("IndicatorTargetVisualizationDataSpecType")) {
            return readIndicatorTargetVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("IndicatorVisualizationDataSpecType")) {
            return readIndicatorVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("LabelsVisualizationDataSpecType")) {
            return readLabelsVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("LinearGaugeVisualizationDataSpecType")) {
            return readLinearGaugeVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("PivotVisualizationDataSpecType")) {
            return readPivotVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("ScatterMapVisualizationDataSpecType")) {
            return readScatterMapVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("ScatterVisualizationDataSpecType")) {
            return readScatterVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SingleGaugeVisualizationDataSpecType")) {
            return readSingleGaugeVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SingleValueCategoryVisualizationDataSpecType")) {
            return readSingleValueCategoryVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SingleValueLabelsVisualizationDataSpecType")) {
            return readSingleValueLabelsVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SingleValueVisualizationDataSpecType")) {
            return readSingleValueVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SparklineVisualizationDataSpecType")) {
            return readSparklineVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("TimeSeriesVisualizationDataSpecType")) {
            return readTimeSeriesVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("TreeMapVisualizationDataSpecType")) {
            return readTreeMapVisualizationDataSpecType(node, context);
        }
        
        // An unrecognised xsi:type stops the whole read with a RuntimeException rather than
        // leaving this field null. Documents written against a newer set of spec types cannot be
        // partly loaded.
        throw new RuntimeException("Invalid element type: " + type);
    }

    /**
     * Reads the settings subtype named by the node's xsi:type. Base and derived map types each
     * have their own branch, and a name absent from this list throws.
     */
    private static VisualizationSettings readVisualizationSettingsType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        String type = NativeXmlUtility.getXsiType(node, context);
        
        if (type.equals("AssetVisualizationSettingsType")) {
            return readAssetVisualizationSettingsType(node, context);
        }
        
        if (type.equals("ChartVisualizationSettingsType")) {
            return readChartVisualizationSettingsType(node, context);
        }
        
        if (type.equals("ChoroplethMapVisualizationSettingsType")) {
            return readChoroplethMapVisualizationSettingsType(node, context);
        }
        
        if (type.equals("DIYVisualizationSettingsType")) {
            return readDIYVisualizationSettingsType(node, context);
        }
        
        if (type.equals("GaugeVisualizationSettingsType")) {
            return readGaugeVisualizationSettingsType(node, context);
        }
        
        if (type.equals("GeoMapBaseVisualizationSettingsType")) {
            return readGeoMapBaseVisualizationSettingsType(node, context);
        }
        
        if (type.equals("GridVisualizationSettingsType")) {
            return readGridVisualizationSettingsType(node, context);
        }
        
        if (type.equals("HeatMapVisualizationSettingsType")) {
            return readHeatMapVisualizationSettingsType(node, context);
        }
        
        if (type.equals("IndicatorTargetVisualizationSettingsType")) {
            return readIndicatorTargetVisualizationSettingsType(node, context);
        }
        
        if (type.equals("IndicatorVisualizationSettingsType")) {
            return readIndicatorVisualizationSettingsType(node, context);
        }
        
        if (type.equals("MapBaseVisualizationSettingsType")) {
            return readMapBaseVisualizationSettingsType(node, context);
        }
        
        if (type.equals("MapVisualizationSettingsType")) {
            return readMapVisualizationSettingsType(node, context);
        }
        
        if (type.equals("PivotVisualizationSettingsType")) {
            return readPivotVisualizationSettingsType(node, context);
        }
        
        if (type.equals("ScatterMapVisualizationSettingsType")) {
            return readScatterMapVisualizationSettingsType(node, context);
        }
        
        if (type.equals("ScriptVisualizationSettingsType")) {
            return readScriptVisualizationSettingsType(node, context);
        }
        
        if (type.equals("SingleRowVisualizationSettingsType")) {
            return readSingleRowVisualizationSettingsType(node, context);
        }
        
        if (type.equals("SparklineVisualizationSettingsType")) {
            return readSparklineVisualizationSettingsType(node, context);
        }
        
        if (type.equals("TextBoxVisualizationSettingsType")) {
            return readTextBoxVisualizationSettingsType(node, context);
        }
        
        if (type.equals("TreeMapVisualizationSettingsType")) {
            return readTreeMapVisualizationSettingsType(node, context);
        }
        
        throw new RuntimeException("Invalid element type: " + type);
    }

    /**
     * Builds a widget from its child elements. DataSpec, VisualizationSettings,
     * VisualizationDataSpec and ActionsModel are read independently, and each becomes null when
     * its element is absent. An unknown xsi:type in either visualization element makes the whole
     * widget read throw.
     */
    private static Widget readWidgetType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        Widget obj = new Widget();
        
        obj.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "Id", null)));
        obj.setRowSpan(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "RowSpan", null)));
        obj.setColumnSpan(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "ColumnSpan", null)));
        obj.setIsTitleVisible(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "IsTitleVisible", null)));
        obj.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "Title", null)));
        obj.setDataSpec(readDataSpecType(NativeXmlUtility.selectSingleNode(node, context, "DataSpec"), context));
        obj.setVisualizationSettings(readVisualizationSettingsType(NativeXmlUtility.selectSingleNode(node, context, "VisualizationSettings"), context));
        obj.setVisualizationDataSpec(readVisualizationDataSpecType(NativeXmlUtility.selectSingleNode(node, context, "VisualizationDataSpec"), context));
        obj.setActionsModel(readActionsModelType(NativeXmlUtility.selectSingleNode(node, context, "ActionsModel"), context));

        // Post transformations keep their node-list order in the widget's list.
        NodeList PostTransformationsChildren = NativeXmlUtility.selectNodeList(node, context, "PostTransformations", "PostTransformation");
        
        int PostTransformationsLength = PostTransformationsChildren.getLength();
        
        for (int i = 0; i < PostTransformationsLength; i++) {
            
            Node child = PostTransformationsChildren.item(i);
            obj.getPostTransformations().add(readPostTransformationType(child, context));      
        }
        return obj;
    }

    /**
     * The DataSourceItem and Bindings children are read as single nodes. The five lists after them
     * come from their own wrapper elements.
     */
    private static XmlaDataSpec readXmlaDataSpecType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        XmlaDataSpec obj = new XmlaDataSpec();
        
        obj.setDataSourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(node, context, "DataSourceItem"), context));
        // A missing Expiration element yields 1440, not 0, so omitting it is not the same as
        // writing zero.
        obj.setExpiration(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "Expiration", null), 1440));
        obj.setBindings(readDataSpecBindingsType(NativeXmlUtility.selectSingleNode(node, context, "Bindings"), context));
        obj.setShowGrandTotals(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "ShowGrandTotals", null)));

        // Rows, Columns, Filters and DataFilters all hold items named XmlaDimensionElement and
        // share one polymorphic reader. Only the wrapper name tells them apart.
        NodeList RowsChildren = NativeXmlUtility.selectNodeList(node, context, "Rows", "XmlaDimensionElement");
        
        int RowsLength = RowsChildren.getLength();
        
        for (int i = 0; i < RowsLength; i++) {
            
            Node child = RowsChildren.item(i);
            obj.getRows().add(readXmlaDimensionElementType(child, context));      
        }

        NodeList ColumnsChildren = NativeXmlUtility.selectNodeList(node, context, "Columns", "XmlaDimensionElement");
        
        int ColumnsLength = ColumnsChildren.getLength();
        
        for (int i = 0; i < ColumnsLength; i++) {
            
            Node child = ColumnsChildren.item(i);
            obj.getColumns().add(readXmlaDimensionElementType(child, context));      
        }

        NodeList MeasuresChildren = NativeXmlUtility.selectNodeList(node, context, "Measures", "XmlaMeasure");
        
        int MeasuresLength = MeasuresChildren.getLength();
        
        for (int i = 0; i < MeasuresLength; i++) {
            
            Node child = MeasuresChildren.item(i);
            obj.getMeasures().add(readXmlaMeasureType(child, context));      
        }

        NodeList FiltersChildren = NativeXmlUtility.selectNodeList(node, context, "Filters", "XmlaDimensionElement");
        
        int FiltersLength = FiltersChildren.getLength();
        
        for (int i = 0; i < FiltersLength; i++) {
            
            Node child = FiltersChildren.item(i);
            obj.getFilters().add(readXmlaDimensionElementType(child, context));      
        }

        NodeList DataFiltersChildren = NativeXmlUtility.selectNodeList(node, context, "DataFilters", "XmlaDimensionElement");
        
        int DataFiltersLength = DataFiltersChildren.getLength();
        
        for (int i = 0; i < DataFiltersLength; i++) {
            
            Node child = DataFiltersChildren.item(i);
            obj.getDataFilters().add(readXmlaDimensionElementType(child, context));      
        }
        return obj;
    }

    private static XmlaDateFilter readXmlaDateFilterType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        XmlaDateFilter obj = new XmlaDateFilter();
        
        obj.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(node, context, "FilterType", null)));
        // SelectedValues sits between FilterType and RuleType. Each value is read by its own
        // reader and added in node-list order.
        NodeList SelectedValuesChildren = NativeXmlUtility.selectNodeList(node, context, "SelectedValues", "FilterValue");
        
        int SelectedValuesLength = SelectedValuesChildren.getLength();
        
        for (int i = 0; i < SelectedValuesLength; i++) {
            
            Node child = SelectedValuesChildren.item(i);
            obj.getSelectedValues().add(readFilterValueType(child, context));      
        }
        obj.setRuleType(DashboardEnumDeserialization.readDateRuleType(NativeXmlUtility.evaluateXPath(node, context, "RuleType", null)));
        obj.setCustomDateRange(readDateRangeType(NativeXmlUtility.selectSingleNode(node, context, "CustomDateRange"), context));
        // IncludeToday is true unless the document says otherwise.
        obj.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "IncludeToday", null), true));
        return obj;
    }

    /**
     * Reads one dimension element for any Rows, Columns, Filters or DataFilters list. Each item's
     * own xsi:type decides which reader runs, so one list may mix dimensions, hierarchies, levels
     * and sets.
     */
    private static XmlaDimensionElement readXmlaDimensionElementType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        String type = NativeXmlUtility.getXsiType(node, context);
        
        if (type.equals("XmlaDimensionType")) {
            return readXmlaDimensionType(node, context);
        }
        
        if (type.equals("XmlaHierarchyLevelType")) {
            return readXmlaHierarchyLevelType(node, context);
        }
        
        if (type.equals("XmlaHierarchyType")) {
            return readXmlaHierarchyType(node, context);
        }
        
        if (type.equals("XmlaSetType")) {
            return readXmlaSetType(node, context);
        }
        
        throw new RuntimeException("Invalid element type: " + type);
    }

    private static XmlaDimension readXmlaDimensionType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        XmlaDimension obj = new XmlaDimension();
        
        obj.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "UniqueName", null)));
        obj.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "Caption", null)));
        obj.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "UserCaption", null)));
        obj.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "DimensionUniqueName", null)));
        obj.setDimensionType(DashboardEnumDeserialization.readXmlaDimensionEnumType(NativeXmlUtility.evaluateXPath(node, context, "DimensionType", null)));
        // DrillDownElements and ExpandedItems are single wrapper elements read as string arrays,
        // unlike DrillDownMembers below, which is read item by item.
        obj.setDrillDownElements(readArrayOfString(NativeXmlUtility.selectSingleNode(node, context, "DrillDownElements"), context));
        obj.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(node, context, "Sorting", null)));
        obj.setFieldSortingByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "FieldSortingByLabel", null)));
        obj.setXmlaFilter(readXmlaFilterType(NativeXmlUtility.selectSingleNode(node, context, "XmlaFilter"), context));
        obj.setFullyExpandedLevels(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "FullyExpandedLevels", null)));
        obj.setExpandedItems(readArrayOfString(NativeXmlUtility.selectSingleNode(node, context, "ExpandedItems"), context));
        obj.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(node, context, "DateAggregationType", null)));
        obj.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "DateFiscalYearStartMonth", null)));

        // Each DrillDownMember child becomes one member object, appended in node-list order.
        NodeList DrillDownMembersChildren = NativeXmlUtility.selectNodeList(node, context, "DrillDownMembers", "DrillDownMember");
        
        int DrillDownMembersLength = DrillDownMembersChildren.getLength();
        
        for (int i = 0; i < DrillDownMembersLength; i++) {
            
            Node child = DrillDownMembersChildren.item(i);
            obj.getDrillDownMembers().add(readXmlaMemberType(child, context));      
        }

        NodeList PropertiesChildren = NativeXmlUtility.selectNodeList(node, context, "Properties", "Property");
        
        int PropertiesLength = PropertiesChildren.getLength();
        
        for (int i = 0; i < PropertiesLength; i++) {
            
            Node child = PropertiesChildren.item(i);
            
            String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(child, context, "Name", null));
            Node valueNode = NativeXmlUtility.selectSingleNode(child, context, "Value");
            
            // A Property entry lacking either Name or Value is skipped silently instead of adding
            // a null key or value. The value node is handed on whole so its content can be read
            // into the map.
            if (key != null && valueNode != null) {
                readObjectInDictionary(obj.getProperties(), key, valueNode, context);
            }
        }
        obj.setDefaultHierarchy(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "DefaultHierarchy", null)));
        return obj;
    }

    /**
     * Only number and string rules are accepted. Any other rule type throws, which aborts the read
     * of the enclosing filter.
     */
    private static XmlaFilterRule readXmlaFilterRuleType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        String type = NativeXmlUtility.getXsiType(node, context);
        
        if (type.equals("XmlaNumberFilterRuleType")) {
            return readXmlaNumberFilterRuleType(node, context);
        }
        
        if (type.equals("XmlaStringFilterRuleType")) {
            return readXmlaStringFilterRuleType(node, context);
        }
        
        throw new RuntimeException("Invalid element type: " + type);
    }

    /**
     * The nested Filter element is read by its own reader, and a missing Filter leaves that field
     * null.
     */
    private static XmlaFilter readXmlaFilterType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        XmlaFilter obj = new XmlaFilter();
        
        obj.setFilter(readFilterType(NativeXmlUtility.selectSingleNode(node, context, "Filter"), context));
        obj.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "UniqueName", null)));
        obj.setDataType(DashboardEnumDeserialization.readDataType(NativeXmlUtility.evaluateXPath(node, context, "DataType", null)));
        obj.setElementType(DashboardEnumDeserialization.readXmlaElementType(NativeXmlUtility.evaluateXPath(node, context, "ElementType", null)));
        obj.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "IsDynamic", null)));
        return obj;
    }
}
