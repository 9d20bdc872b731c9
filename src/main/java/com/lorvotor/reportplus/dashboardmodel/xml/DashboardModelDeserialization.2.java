package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DashboardRectangle;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingInputField;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds dashboard model objects from XML DOM nodes. Each reader takes a node and the document
 * handle, and returns null when the node is null. Because of that, a missing optional child
 * element becomes a null property instead of an error. Each field is looked up by element name
 * relative to the given node, so the order of the setter calls does not affect the values read.
 * List items are appended in document order.
 */
@SuppressWarnings("all")
public class DashboardModelDeserialization {

    /**
     * Reads chart settings. Flags that use the one-argument readBool differ from ShowLegends and
     * ShowTotalsInTooltip, which pass true as a second argument. The composite-chart flags pass
     * false. Keep each flag's argument as it is when editing, because that argument is the only
     * difference in how these flags are read.
     */
    private static ChartVisualizationSettings readChartVisualizationSettingsType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ChartVisualizationSettings obj = new ChartVisualizationSettings();

        obj.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"VisualizationType", null)));
        obj.setChartType(DashboardEnumDeserialization.readChartType(NativeXmlUtility.evaluateXPath(node,docAsObject,"ChartType", null)));
        obj.setAllSeries(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"AllSeries", null)));
        // This passes true, while AllSeries and SingleAxisMode above use the one-argument form.
        obj.setShowLegends(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"ShowLegends", null), true));
        obj.setTrendlineType(DashboardEnumDeserialization.readTrendlineType(NativeXmlUtility.evaluateXPath(node,docAsObject,"TrendlineType", null)));
        obj.setSingleAxisMode(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"SingleAxisMode", null)));
        obj.setFinancial(readFinancialSettingsType(NativeXmlUtility.selectSingleNode(node, docAsObject, "Financial"), docAsObject));
        obj.setLabelField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"LabelField", null)));
        obj.setXAxisField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"XAxisField", null)));
        obj.setYAxisField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"YAxisField", null)));
        obj.setZAxisField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ZAxisField", null)));
        obj.setColorAxisField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ColorAxisField", null)));
        obj.setSeries(readArrayOfString(NativeXmlUtility.selectSingleNode(node, docAsObject, "Series"), docAsObject));
        obj.setLeftAxisFields(readArrayOfString(NativeXmlUtility.selectSingleNode(node, docAsObject, "LeftAxisFields"), docAsObject));
        obj.setRightAxisFields(readArrayOfString(NativeXmlUtility.selectSingleNode(node, docAsObject, "RightAxisFields"), docAsObject));
        obj.setLeftAxisLogarithmic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"LeftAxisLogarithmic", null)));
        obj.setRightAxisLogarithmic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"RightAxisLogarithmic", null)));
        obj.setLabelDisplayMode(DashboardEnumDeserialization.readLabelDisplayMode(NativeXmlUtility.evaluateXPath(node,docAsObject,"LabelDisplayMode", null)));
        // This uses the nullable reader, so an absent element stays distinguishable from false.
        obj.setIsPercentageDistributed(NativeXmlUtility.readBoolNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"IsPercentageDistributed", null)));
        // The axis bounds are read with the nullable reader, so an absent bound is kept apart from
        // a stored 0.
        obj.setLeftAxisMinValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"LeftAxisMinValue", null)));
        obj.setLeftAxisMaxValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"LeftAxisMaxValue", null)));
        obj.setRightAxisMinValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"RightAxisMinValue", null)));
        obj.setRightAxisMaxValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"RightAxisMaxValue", null)));
        // BrushOffsetIndex and PieStartPosition use the nullable int reader, so an absent value is
        // kept apart from 0.
        obj.setBrushOffsetIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"BrushOffsetIndex", null)));
        obj.setPieStartPosition(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"PieStartPosition", null)));
        obj.setShowTotalsInTooltip(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"ShowTotalsInTooltip", null), true));
        // Both composite chart types reuse the same enum reader as ChartType.
        obj.setCompositeChartType1(DashboardEnumDeserialization.readChartType(NativeXmlUtility.evaluateXPath(node,docAsObject,"CompositeChartType1", null)));
        obj.setCompositeChartType2(DashboardEnumDeserialization.readChartType(NativeXmlUtility.evaluateXPath(node,docAsObject,"CompositeChartType2", null)));
        obj.setCompositeChartTypesSwapped(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"CompositeChartTypesSwapped", null), false));
        obj.setShowZeroValuesInLegend(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"ShowZeroValuesInLegend", null)));
        obj.setYAxisLabelAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node,docAsObject,"YAxisLabelAlignment", null)));
        obj.setUseCompactLabels(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"UseCompactLabels", null), false));
        return obj;}

     /**
      * Reads the choropleth data spec. The collections are filled by appending to the lists the
      * object already holds.
      */
     private static ChoroplethMapVisualizationDataSpec readChoroplethMapVisualizationDataSpecType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ChoroplethMapVisualizationDataSpec obj = new ChoroplethMapVisualizationDataSpec();

        obj.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"AdHocFields", null)));
        // This passes 0 to readInt. The DashboardModel reader uses the one-argument readInt for
        // its own FormatVersion.
        obj.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node,docAsObject,"FormatVersion", null),0));
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "AdHocExpandedElements","AdHocExpandedElement");
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            obj.getAdHocExpandedElements().add(readAdHocExpandedElementType(childNode, docAsObject));
        }
        NodeList typedElements1 = NativeXmlUtility.selectNodeList(node, docAsObject, "Rows","Row");
        for(int i = 0; i < typedElements1.getLength(); i++)
        {
            Node childNode1 = typedElements1.item(i);
            obj.getRows().add(readDimensionColumnSpecType(childNode1, docAsObject));
        }
        // The wrapper element and each item inside it are both named Value.
        NodeList typedElements2 = NativeXmlUtility.selectNodeList(node, docAsObject, "Value","Value");
        for(int i = 0; i < typedElements2.getLength(); i++)
        {
            Node childNode2 = typedElements2.item(i);
            obj.getValue().add(readMeasureColumnSpecType(childNode2, docAsObject));
        }
        // MapColor is a single dimension column, not a list. If the element is absent, the value
        // passed on is null.
        obj.setMapColor(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, docAsObject, "MapColor"), docAsObject));
        return obj;}

     /**
      * Reads choropleth settings. ShowLegends and IncludeAdjacentShapes pass true to readBool,
      * unlike the one-argument calls elsewhere.
      */
     private static ChoroplethMapVisualizationSettings readChoroplethMapVisualizationSettingsType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ChoroplethMapVisualizationSettings obj = new ChoroplethMapVisualizationSettings();

        obj.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"VisualizationType", null)));
        obj.setShowLegends(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"ShowLegends", null), true));
        obj.setRegion(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Region", null)));
        obj.setColorIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"ColorIndex", null)));
        obj.setColorizationStyle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ColorizationStyle", null)));
        obj.setIncludeAdjacentShapes(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"IncludeAdjacentShapes", null), true));
        obj.setLabelVisibility(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"LabelVisibility", null)));
        obj.setLabelStyle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"LabelStyle", null)));
        obj.setColorBasedOn(DashboardEnumDeserialization.readChoroplethMapColorType(NativeXmlUtility.evaluateXPath(node,docAsObject,"ColorBasedOn", null)));
        obj.setDataLocale(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"DataLocale", null)));
        obj.setRegions(readArrayOfString(NativeXmlUtility.selectSingleNode(node, docAsObject, "Regions"), docAsObject));
        return obj;}

     /**
      * Reads the composite chart data spec. Chart1 and Chart2 are separate measure lists whose
      * items are both named Value, so a measure's list is set only by its wrapper element.
      */
     private static CompositeChartVisualizationDataSpec readCompositeChartVisualizationDataSpecType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        CompositeChartVisualizationDataSpec obj = new CompositeChartVisualizationDataSpec();

        obj.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"AdHocFields", null)));
        obj.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node,docAsObject,"FormatVersion", null),0));
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "AdHocExpandedElements","AdHocExpandedElement");
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            obj.getAdHocExpandedElements().add(readAdHocExpandedElementType(childNode, docAsObject));
        }
        NodeList typedElements1 = NativeXmlUtility.selectNodeList(node, docAsObject, "Rows","Row");
        for(int i = 0; i < typedElements1.getLength(); i++)
        {
            Node childNode1 = typedElements1.item(i);
            obj.getRows().add(readDimensionColumnSpecType(childNode1, docAsObject));
        }
        NodeList typedElements2 = NativeXmlUtility.selectNodeList(node, docAsObject, "Chart1","Value");
        for(int i = 0; i < typedElements2.getLength(); i++)
        {
            Node childNode2 = typedElements2.item(i);
            obj.getChart1().add(readMeasureColumnSpecType(childNode2, docAsObject));
        }
        NodeList typedElements3 = NativeXmlUtility.selectNodeList(node, docAsObject, "Chart2","Value");
        for(int i = 0; i < typedElements3.getLength(); i++)
        {
            Node childNode3 = typedElements3.item(i);
            obj.getChart2().add(readMeasureColumnSpecType(childNode3, docAsObject));
        }
        return obj;}

     /**
      * Reads one item of a composite data source. Properties and Parameters are read into separate
      * dictionaries using the same Name/Value layout.
      */
     private static CompositeDataSourceItem readCompositeDataSourceItemType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        CompositeDataSourceItem obj = new CompositeDataSourceItem();

        obj.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Id", null)));
        obj.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Title", null)));
        obj.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Description", null)));
        obj.setSubtitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Subtitle", null)));
        obj.setDataSourceId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"DataSourceId", null)));
        obj.setHasTabularData(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"HasTabularData", null)));
        obj.setHasAsset(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"HasAsset", null)));
        NodeList typedItems = NativeXmlUtility.selectNodeList(node, docAsObject, "Properties", "Property");
        for(int i = 0; i < typedItems.getLength(); i++)
        {
            Node typedItem = typedItems.item(i);
            String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(typedItem,docAsObject,"Name", null));
            Node typedValue = NativeXmlUtility.selectSingleNode(typedItem, docAsObject, "Value");
            // An entry lacking either a Name or a Value child is skipped without an error.
            if(key != null && typedValue != null)
                readObjectInDictionary(obj.getProperties(), key, typedValue, docAsObject);
        }
        NodeList typedItems1 = NativeXmlUtility.selectNodeList(node, docAsObject, "Parameters", "Parameter");
        for(int i = 0; i < typedItems1.getLength(); i++)
        {
            Node typedItem1 = typedItems1.item(i);
            String key1 = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(typedItem1,docAsObject,"Name", null));
            Node typedValue1 = NativeXmlUtility.selectSingleNode(typedItem1, docAsObject, "Value");
            if(key1 != null && typedValue1 != null)
                readObjectInDictionary(obj.getParameters(), key1, typedValue1, docAsObject);
        }
        // ResourceItem is read with the base data source item reader.
        obj.setResourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(node, docAsObject, "ResourceItem"), docAsObject));
        return obj;}

     /**
      * Reads a composite data source, including its Properties dictionary and data set items.
      */
     private static CompositeDataSource readCompositeDataSourceType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        CompositeDataSource obj = new CompositeDataSource();

        obj.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Id", null)));
        obj.setProvider(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Provider", null)));
        obj.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Description", null)));
        obj.setSubtitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Subtitle", null)));
        NodeList typedItems = NativeXmlUtility.selectNodeList(node, docAsObject, "Properties", "Property");
        for(int i = 0; i < typedItems.getLength(); i++)
        {
            Node typedItem = typedItems.item(i);
            String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(typedItem,docAsObject,"Name", null));
            Node typedValue = NativeXmlUtility.selectSingleNode(typedItem, docAsObject, "Value");
            if(key != null && typedValue != null)
                readObjectInDictionary(obj.getProperties(), key, typedValue, docAsObject);
        }
        obj.setJoinExpression(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"JoinExpression", null)));
        // This passes null as the item name instead of a wrapper/item pair. Every other list here
        // passes a wrapper name and an item name.
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "DataSetItem", null);
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            obj.getDataSetItems().add(readDataSetItemType(childNode, docAsObject));
        }
        return obj;}

     /**
      * Reads one conditional formatting band. Value uses the nullable reader, so a band with no
      * Value element keeps null instead of 0.
      */
     private static ConditionalFormattingBand readConditionalFormattingBandType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ConditionalFormattingBand obj = new ConditionalFormattingBand();

        obj.setType(DashboardEnumDeserialization.readBandType(NativeXmlUtility.evaluateXPath(node,docAsObject,"Type", null)));
        obj.setColor(DashboardEnumDeserialization.readBandColorType(NativeXmlUtility.evaluateXPath(node,docAsObject,"Color", null)));
        obj.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"Value", null)));
        obj.setShape(DashboardEnumDeserialization.readShapeType(NativeXmlUtility.evaluateXPath(node,docAsObject,"Shape", null)));
        return obj;}

     /**
      * Reads a formatting spec. Minimum and Maximum are optional single children, and the bands
      * are appended in document order.
      */
     private static ConditionalFormattingSpec readConditionalFormattingSpecType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ConditionalFormattingSpec obj = new ConditionalFormattingSpec();

        obj.setMinimum(readBoundType(NativeXmlUtility.selectSingleNode(node, docAsObject, "Minimum"), docAsObject));
        obj.setMaximum(readBoundType(NativeXmlUtility.selectSingleNode(node, docAsObject, "Maximum"), docAsObject));
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "Bands","ConditionalFormattingBand");
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            obj.getBands().add(readConditionalFormattingBandType(childNode, docAsObject));
        }
        return obj;}

     /**
      * This is the only public reader in this file and the entry point for a whole dashboard. It
      * returns null when given a null node.
      */
     public static DashboardModel readDashboardModelType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        DashboardModel obj = new DashboardModel();

        obj.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Title", null)));
        obj.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Description", null)));
        obj.setThemeName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ThemeName", null)));
        obj.setCreatedWith(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"CreatedWith", null)));
        obj.setSavedWith(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"SavedWith", null)));
        // This uses the one-argument readInt, unlike the data specs, which pass 0.
        obj.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node,docAsObject,"FormatVersion", null)));
        obj.setUseAutoLayout(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"UseAutoLayout", null)));
        // The nullable reader keeps an absent interval apart from 0.
        obj.setAutoRefreshInterval(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"AutoRefreshInterval", null)));
        obj.setPasswordHash(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"PasswordHash", null)));
        obj.setTags(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Tags", null)));
        // Widgets, data sources, global filters and global variables are each read from their own
        // wrapper element. An absent wrapper adds nothing to that list.
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "Widgets","Widget");
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            obj.getWidgets().add(readWidgetType(childNode, docAsObject));
        }
        NodeList typedElements1 = NativeXmlUtility.selectNodeList(node, docAsObject, "DataSources","DataSource");
        for(int i = 0; i < typedElements1.getLength(); i++)
        {
            Node childNode1 = typedElements1.item(i);
            obj.getDataSources().add(readBaseDataSourceType(childNode1, docAsObject));
        }
        NodeList typedElements2 = NativeXmlUtility.selectNodeList(node, docAsObject, "GlobalFilters","GlobalFilter");
        for(int i = 0; i < typedElements2.getLength(); i++)
        {
            Node childNode2 = typedElements2.item(i);
            obj.getGlobalFilters().add(readGlobalFilterType(childNode2, docAsObject));
        }
        NodeList typedElements3 = NativeXmlUtility.selectNodeList(node, docAsObject, "GlobalVariables","GlobalVariable");
        for(int i = 0; i < typedElements3.getLength(); i++)
        {
            Node childNode3 = typedElements3.item(i);
            obj.getGlobalVariables().add(readGlobalVariableType(childNode3, docAsObject));
        }
        return obj;}

     /**
      * Reads a rectangle. Each coordinate and dimension passes 0 to readDouble. For example, a
      * rectangle with only Width 100 and Height 50 present is read as X 0, Y 0, Width 100, Height
      * 50 if 0 is what readDouble falls back to.
      */
     private static DashboardRectangle readDashboardRectangleType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        DashboardRectangle obj = new DashboardRectangle();

        obj.setX(NativeXmlUtility.readDouble(NativeXmlUtility.evaluateXPath(node,docAsObject,"X", null),0));
        obj.setY(NativeXmlUtility.readDouble(NativeXmlUtility.evaluateXPath(node,docAsObject,"Y", null),0));
        obj.setWidth(NativeXmlUtility.readDouble(NativeXmlUtility.evaluateXPath(node,docAsObject,"Width", null),0));
        obj.setHeight(NativeXmlUtility.readDouble(NativeXmlUtility.evaluateXPath(node,docAsObject,"Height", null),0));
        return obj;}

     /**
      * Reads the two strings that link a binding target to a global filter by id and field name.
      */
     private static DataBasedGlobalFilterBindingTarget readDataBasedGlobalFilterBindingTargetType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        DataBasedGlobalFilterBindingTarget obj = new DataBasedGlobalFilterBindingTarget();

        obj.setGlobalFilterId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"GlobalFilterId", null)));
        obj.setGlobalFilterFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"GlobalFilterFieldName", null)));
        return obj;}

     /**
      * Reads the mapping from an input column name or a fixed value to a result column name. All
      * three strings are read independently, and none of them is checked against the others.
      */
     private static DataProcessingInputField readDataProcessingInputFieldType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        DataProcessingInputField obj = new DataProcessingInputField();

        obj.setResultColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ResultColumnName", null)));
        obj.setInputColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"InputColumnName", null)));
        obj.setFixedValue(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"FixedValue", null)));
        return obj;}

}
