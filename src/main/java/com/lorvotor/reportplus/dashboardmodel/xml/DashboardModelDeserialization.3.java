package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQuery;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQueryField;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.FieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.FinancialSettings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Private static readers that turn XML nodes of the dashboard model into model objects,
// choosing subtypes by their xsi type.
public class DashboardModelDeserialization {

    /**
     * This reads one output column mapping of a data processing task. The column names, type,
     * feature name and reference column are all plain child elements.
     */
    private static DataProcessingOutputField readDataProcessingOutputFieldType(Node xCurrentNode, Object xNsObject)
    {
        // Every reader here returns null for a null node. That lets callers pass the result of
        // selectSingleNode straight in, so an absent optional child becomes a null member instead
        // of an error.
        if (xCurrentNode == null)
            return null;

        DataProcessingOutputField xResult = new DataProcessingOutputField();
        xResult.setOutputColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "OutputColumnName", null)));
        xResult.setResultColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "ResultColumnName", null)));
        // DataType is an enum read through the shared enum reader, not parsed as text here.
        xResult.setDataType(DashboardEnumDeserialization.readDataType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DataType", null)));
        xResult.setFeatureName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FeatureName", null)));
        xResult.setIsBoolean(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IsBoolean", null)));
        xResult.setReferenceColumn(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "ReferenceColumn", null)));
        return xResult;
    }

    private static DataProcessingTask readDataProcessingTaskType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        // The concrete subtype is chosen only by the xsi type attribute. Each recognised name maps
        // to exactly one reader. Adding a new task subtype needs a branch here, otherwise its
        // documents fail with the exception below.
        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("AmazonMLDataProcessingTaskType"))
            return readAmazonMLDataProcessingTaskType(xCurrentNode, xNsObject);
        if (xTypeName.equals("AzureMLDataProcessingTaskType"))
            return readAzureMLDataProcessingTaskType(xCurrentNode, xNsObject);
        if (xTypeName.equals("BigQueryMLDataProcessingTaskType"))
            return readBigQueryMLDataProcessingTaskType(xCurrentNode, xNsObject);
        // The unchecked exception carries the offending type name and propagates to whoever
        // started the deserialization.
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    private static DataSetItem readDataSetItemType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DataSetItem xResult = new DataSetItem();
        xResult.setAlias(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Alias", null)));
        // The DataSpec child is dispatched by its xsi type. When the child is missing, the item
        // gets a null spec.
        xResult.setDataSpec(readDataSpecType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "DataSpec"), xNsObject));
        return xResult;
    }

    private static DataSourceBasedGlobalFilter readDataSourceBasedGlobalFilterType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        // The global filter subtype is picked from xsi type. The names are compared exactly, so a
        // type name in different case is rejected.
        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("AdHocHierarchyGlobalFilterType"))
            return readAdHocHierarchyGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("HierarchicalGlobalFilterType"))
            return readHierarchicalGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("ParameterBasedHierarchyGlobalFilterType"))
            return readParameterBasedHierarchyGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("ParentChildHierarchyGlobalFilterType"))
            return readParentChildHierarchyGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("TabularGlobalFilterType"))
            return readTabularGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("XmlaGlobalFilterType"))
            return readXmlaGlobalFilterType(xCurrentNode, xNsObject);
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    private static DataSourceItem readDataSourceItemType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DataSourceItem xResult = new DataSourceItem();
        // Properties and Parameters below are two separate maps filled by the same name and value
        // rule.
        xResult.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Id", null)));
        xResult.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Title", null)));
        xResult.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Description", null)));
        xResult.setSubtitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Subtitle", null)));
        xResult.setDataSourceId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DataSourceId", null)));
        xResult.setHasTabularData(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "HasTabularData", null)));
        xResult.setHasAsset(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "HasAsset", null)));
        NodeList propertyList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Properties", "Property");
        int propertyIndex = 0, propertyCount = propertyList.getLength();
        Node xEntry;
        String xName;
        Node xValue;
        while (propertyIndex < propertyCount)
        {
            xEntry = propertyList.item(propertyIndex++);
            xName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xEntry, xNsObject, "Name", null));
            xValue = NativeXmlUtility.selectSingleNode(xEntry, xNsObject, "Value");
            // A Property lacking either Name or Value is skipped silently instead of failing the
            // read, so a half-written entry simply does not appear in the properties map.
            if ((xName != null) && (xValue != null))
                readObjectInDictionary(xResult.getProperties(), xName, xValue, xNsObject);
        }
        NodeList parameterList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Parameters", "Parameter");
        int parameterIndex = 0, parameterCount = parameterList.getLength();
        while (parameterIndex < parameterCount)
        {
            xEntry = parameterList.item(parameterIndex++);
            xName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xEntry, xNsObject, "Name", null));
            xValue = NativeXmlUtility.selectSingleNode(xEntry, xNsObject, "Value");
            // Parameters follow the same rule as Properties: entries without both Name and Value
            // are dropped.
            if ((xName != null) && (xValue != null))
                readObjectInDictionary(xResult.getParameters(), xName, xValue, xNsObject);
        }
        // ResourceItem is read last, through the base data source item reader. An absent element
        // leaves it null.
        xResult.setResourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "ResourceItem"), xNsObject));
        return xResult;
    }

    private static DataSource readDataSourceType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DataSource xResult = new DataSource();
        xResult.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Id", null)));
        xResult.setProvider(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Provider", null)));
        xResult.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Description", null)));
        xResult.setSubtitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Subtitle", null)));
        NodeList propertyList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Properties", "Property");
        int propertyIndex = 0, propertyCount = propertyList.getLength();
        Node xEntry;
        String xName;
        Node xValue;
        while (propertyIndex < propertyCount)
        {
            xEntry = propertyList.item(propertyIndex++);
            xName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xEntry, xNsObject, "Name", null));
            xValue = NativeXmlUtility.selectSingleNode(xEntry, xNsObject, "Value");
            // Entries missing Name or Value are ignored here too. The reader never stores a null
            // key or a null value node.
            if ((xName != null) && (xValue != null))
                readObjectInDictionary(xResult.getProperties(), xName, xValue, xNsObject);
        }
        return xResult;
    }

    private static DataSpecBindings readDataSpecBindingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DataSpecBindings xResult = new DataSpecBindings();
        xResult.setUrlBinding(readUrlBindingType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "UrlBinding"), xNsObject));
        // Binding elements are read from inside the Bindings wrapper and kept in document order.
        NodeList bindingList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Bindings", "Binding");
        int bindingIndex = 0, bindingCount = bindingList.getLength();
        while (bindingIndex < bindingCount)
        {
            // This reuses the parameter as the loop variable, so after the loop xCurrentNode
            // points at the last Binding rather than at the DataSpecBindings element. UrlBinding
            // is read before the loop for that reason. Any new field read from the parent element
            // must also go above the loop, or it will be looked up under the wrong node.
            xCurrentNode = bindingList.item(bindingIndex++);
            xResult.getBindings().add(readBindingType(xCurrentNode, xNsObject));
        }
        return xResult;
    }

    private static DataSpec readDataSpecType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        // DataSpec is always one of these four subtypes. An unrecognised xsi type throws instead
        // of yielding a base DataSpec.
        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("ResourceDataSpecType"))
            return readResourceDataSpecType(xCurrentNode, xNsObject);
        if (xTypeName.equals("TabularDataSpecType"))
            return readTabularDataSpecType(xCurrentNode, xNsObject);
        if (xTypeName.equals("TextBoxDataSpecType"))
            return readTextBoxDataSpecType(xCurrentNode, xNsObject);
        if (xTypeName.equals("XmlaDataSpecType"))
            return readXmlaDataSpecType(xCurrentNode, xNsObject);
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    private static DateFormattingSpec readDateFormattingSpecType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateFormattingSpec xResult = new DateFormattingSpec();
        xResult.setDateFormat(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DateFormat", null)));
        return xResult;
    }

    private static DateGlobalFilterBindingTarget readDateGlobalFilterBindingTargetType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateGlobalFilterBindingTarget xResult = new DateGlobalFilterBindingTarget();
        xResult.setGlobalFilterFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "GlobalFilterFieldName", null)));
        return xResult;
    }

    private static DateGlobalFilter readDateGlobalFilterType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateGlobalFilter xResult = new DateGlobalFilter();
        xResult.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Id", null)));
        xResult.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Title", null)));
        xResult.setRuleType(DashboardEnumDeserialization.readDateRuleType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "RuleType", null)));
        // CustomDateRange is optional. When it is absent the filter keeps a null range and relies
        // on RuleType alone.
        xResult.setCustomDateRange(readDateRangeType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "CustomDateRange"), xNsObject));
        // Unlike the other flags in this class, IncludeToday is read with an explicit default of
        // true. A DateGlobalFilter saved without this element therefore counts today in its range.
        xResult.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IncludeToday", null), true));
        return xResult;
    }

    private static DateRange readDateRangeType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateRange xResult = new DateRange();
        // From and To are read independently as nullable date times, so a range may have only one
        // bound or none.
        xResult.setFrom(NativeXmlUtility.readDateTimeNullable(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "From", null)));
        xResult.setTo(NativeXmlUtility.readDateTimeNullable(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "To", null)));
        return xResult;
    }

    private static DateTimeFieldSettings readDateTimeFieldSettingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateTimeFieldSettings xResult = new DateTimeFieldSettings();
        // The start month is read as a plain int with no range check in this method.
        xResult.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DateFiscalYearStartMonth", null)));
        xResult.setDisplayInLocalTimeZone(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DisplayInLocalTimeZone", null)));
        return xResult;
    }

    private static DateTimeFilter readDateTimeFilterType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateTimeFilter xResult = new DateTimeFilter();
        xResult.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FilterType", null)));
        // FilterValue children sit inside a SelectedValues wrapper. They are appended in document
        // order, and when there are none the list stays as the constructor left it.
        NodeList selectedValueList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "SelectedValues", "FilterValue");
        int selectedValueIndex = 0, selectedValueCount = selectedValueList.getLength();
        Node xEntry;
        while (selectedValueIndex < selectedValueCount)
        {
            xEntry = selectedValueList.item(selectedValueIndex++);
            xResult.getSelectedValues().add(readFilterValueType(xEntry, xNsObject));
        }
        // These members repeat DateTimeFieldSettings and DateGlobalFilter field by field. When one
        // of those readers gains or changes a member, this one needs the same change to stay
        // consistent.
        xResult.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DateFiscalYearStartMonth", null)));
        xResult.setDisplayInLocalTimeZone(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DisplayInLocalTimeZone", null)));
        xResult.setRuleType(DashboardEnumDeserialization.readDateRuleType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "RuleType", null)));
        xResult.setCustomDateRange(readDateRangeType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "CustomDateRange"), xNsObject));
        // This uses the same true default as DateGlobalFilter, so a missing IncludeToday means the
        // same thing for both filter kinds.
        xResult.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IncludeToday", null), true));
        return xResult;
    }

    private static DimensionColumnSpec readDimensionColumnSpecType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DimensionColumnSpec xResult = new DimensionColumnSpec();
        // The summarization field and the Xmla element are read independently, and either may be
        // null when its element is missing.
        xResult.setSummarizationField(readSummarizationDimensionFieldType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "SummarizationField"), xNsObject));
        xResult.setXmlaElement(readXmlaDimensionElementType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "XmlaElement"), xNsObject));
        return xResult;
    }

    private static DIYVisualizationSettings readDIYVisualizationSettingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DIYVisualizationSettings xResult = new DIYVisualizationSettings();
        xResult.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "VisualizationType", null)));
        xResult.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Title", null)));
        xResult.setUrl(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Url", null)));
        return xResult;
    }

    private static EntitiesQueryField readEntitiesQueryFieldType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        EntitiesQueryField xResult = new EntitiesQueryField();
        xResult.setName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Name", null)));
        // Path is a nested list of strings read by its own helper, not a single text value.
        xResult.setPath(readArrayOfString(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Path"), xNsObject));
        return xResult;
    }

    private static EntitiesQuery readEntitiesQueryType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        EntitiesQuery xResult = new EntitiesQuery();
        // Unlike the other lists, no child name is passed, so SelectedField elements are taken as
        // they stand rather than from inside a wrapper element.
        NodeList selectedFieldList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "SelectedField", null);
        int selectedFieldIndex = 0, selectedFieldCount = selectedFieldList.getLength();
        while (selectedFieldIndex < selectedFieldCount)
        {
            // The parameter is overwritten here as well. Once the loop has run, xCurrentNode is
            // the last SelectedField, so reads of the EntitiesQuery element itself must stay above
            // the loop.
            xCurrentNode = selectedFieldList.item(selectedFieldIndex++);
            xResult.getSelectedFields().add(readEntitiesQueryFieldType(xCurrentNode, xNsObject));
        }
        return xResult;
    }

    private static ExcelRange readExcelRangeType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        ExcelRange xResult = new ExcelRange();
        xResult.setLocationX(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "LocationX", null)));
        xResult.setLengthX(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "LengthX", null)));
        xResult.setLocationY(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "LocationY", null)));
        xResult.setLengthY(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "LengthY", null)));
        return xResult;
    }

    private static FieldBindingSource readFieldBindingSourceType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        FieldBindingSource xResult = new FieldBindingSource();
        xResult.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FieldName", null)));
        return xResult;
    }

    private static FieldSettings readFieldSettingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        // DateTimeFieldSettingsType is the only settings subtype recognised. A Field whose
        // Settings element names any other type makes the whole Field read throw, not just the
        // settings.
        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("DateTimeFieldSettingsType"))
            return readDateTimeFieldSettingsType(xCurrentNode, xNsObject);
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    private static Field readFieldType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        Field xResult = new Field();
        xResult.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FieldName", null)));
        xResult.setFieldLabel(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FieldLabel", null)));
        xResult.setFieldType(DashboardEnumDeserialization.readDataType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FieldType", null)));
        xResult.setIsHidden(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IsHidden", null)));
        xResult.setIsCalculated(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IsCalculated", null)));
        xResult.setExpression(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Expression", null)));
        xResult.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Sorting", null)));
        xResult.setFilter(readFilterType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Filter"), xNsObject));
        xResult.setFormatting(readFormattingSpecType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Formatting"), xNsObject));
        xResult.setConditionalFormatting(readConditionalFormattingSpecType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "ConditionalFormatting"), xNsObject));
        xResult.setSettings(readFieldSettingsType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Settings"), xNsObject));
        xResult.setTableAlias(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "TableAlias", null)));
        NodeList propertyList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Properties", "Property");
        int propertyIndex = 0, propertyCount = propertyList.getLength();
        Node xEntry;
        String xName;
        Node xValue;
        while (propertyIndex < propertyCount)
        {
            xEntry = propertyList.item(propertyIndex++);
            xName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xEntry, xNsObject, "Name", null));
            xValue = NativeXmlUtility.selectSingleNode(xEntry, xNsObject, "Value");
            // Field properties use the same skip rule as the other property lists. The entries are
            // read after all the scalar members.
            if ((xName != null) && (xValue != null))
                readObjectInDictionary(xResult.getProperties(), xName, xValue, xNsObject);
        }
        return xResult;
    }

    private static Filter readFilterType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        // A Filter element must carry one of these six xsi type names. Any other name throws and
        // aborts the enclosing read, including the Field that holds the filter, since nothing here
        // catches the exception.
        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("DateTimeFilterType"))
            return readDateTimeFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("NumberFilterType"))
            return readNumberFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("StringFilterType"))
            return readStringFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("TimeFilterType"))
            return readTimeFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("XmlaDateFilterType"))
            return readXmlaDateFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("XmlaRegularFilterType"))
            return readXmlaRegularFilterType(xCurrentNode, xNsObject);
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    private static FilterValue readFilterValueType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        FilterValue xResult = new FilterValue();
        xResult.setName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Name", null)));
        // Value can hold any serialised object, so it goes through the generic object reader
        // instead of readString.
        xResult.setValue(readObject(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Value"), xNsObject));
        return xResult;
    }

    private static FinancialSettings readFinancialSettingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        FinancialSettings xResult = new FinancialSettings();
        xResult.setFinancialOpenField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FinancialOpenField", null)));
        xResult.setFinancialHighField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FinancialHighField", null)));
        xResult.setFinancialLowField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FinancialLowField", null)));
        xResult.setFinancialCloseField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FinancialCloseField", null)));
        return xResult;
    }
}
