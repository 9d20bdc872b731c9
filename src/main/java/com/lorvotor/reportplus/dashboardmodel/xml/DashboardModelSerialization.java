package com.lorvotor.reportplus.dashboardmodel.xml;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.ActionParameter;
import com.lorvotor.reportplus.dashboardmodel.ActionsModel;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.AdHocHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.AdHocHierarchyGlobalFilterField;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.AmazonMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingInputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeBand;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.lorvotor.reportplus.dashboardmodel.BigQueryMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.BindingSource;
import com.lorvotor.reportplus.dashboardmodel.BindingTarget;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariableBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DashboardRectangle;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariable;
import com.lorvotor.reportplus.dashboardmodel.HierarchicalGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParentChildHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQuery;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQueryField;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.FinancialSettings;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ForecastingTransformation;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GeoMapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationColumnStyle;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationStyle;
import com.lorvotor.reportplus.dashboardmodel.HeatMapLayersSettings;
import com.lorvotor.reportplus.dashboardmodel.HeatMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorBaseVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueCategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueLabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.MLPostTransformation;
import com.lorvotor.reportplus.dashboardmodel.MapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import java.util.List;
import com.lorvotor.reportplus.dashboardmodel.OutliersTransformation;
import com.lorvotor.reportplus.dashboardmodel.ParameterMapping;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.dashboardmodel.PublicWidget;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesTransformation;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleRowVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SingleValueVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SummarizationBaseField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TextBoxVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TreeMapBound;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.UrlBinding;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaNumberFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.dashboardmodel.NativeTypedDictionaryType;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import java.util.ArrayList;

/**
* Serialization methods that write dashboard model entities as XML elements
*/
public class DashboardModelSerialization
{
    /**
     * Every element created by this class is placed in this namespace.
     */
    private static final String NS_URI = "http://www.lorvotor.com/2015/ReportPlus";
    private static final String XSD_URI = "http://www.w3.org/2001/XMLSchema";
    private static final String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";

    // region Actions

    private static Element writeActionParameterType(ActionParameter value, String elementName, Document document) {
		// A null parameter returns null, so the caller's appendChildIfNotNull leaves it out
		// entirely. Children are appended in the fixed order Namespace, Name, Type, Value, and
		// each one is added only when its element is non-null.
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);

		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getNamespace(), "Namespace", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getName(), "Name", NS_URI, document));
 
		// The source type is written as the string DashboardEnumSerialization maps it to.
		String type = DashboardEnumSerialization.writeActionParameterSourceType(value.getType());
		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(type, "Type", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getValue(), "Value", NS_URI, document));
 

		
        return element;
	}
 
    private static Element writeActionsModelType(ActionsModel value, String elementName, Document document) {
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);

		String trigger = DashboardEnumSerialization.writeActionTriggerType(value.getTrigger());
		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(trigger, "Trigger", NS_URI, document));
 
	    // When the list is null or empty, no Actions element is written at all, rather than an
	    // empty wrapper.
	    if (value.getActions() != null && value.getActions().size() > 0)
        {
            Element actions = NativeXmlUtility.createElement("Actions", NS_URI, document);
            for (Action item : value.getActions())
            {
				// Null entries are skipped, so the number of Action children can be lower than the
				// list size.
				NativeXmlUtility.appendChildIfNotNull(actions, writeActionType(item, "Action", document));
            }
            NativeXmlUtility.appendChildIfNotNull(element, actions);
        }

		
        return element;
	}
 
    private static Element writeActionType(Action value, String elementName, Document document) {
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);

		String type = DashboardEnumSerialization.writeActionTargetType(value.getType());
		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(type, "Type", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getTitle(), "Title", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getUrl(), "Url", NS_URI, document));
 
	    // When there are no parameters, the Parameters wrapper is left out, the same as for
	    // Actions.
	    if (value.getParameters() != null && value.getParameters().size() > 0)
        {
            Element parameters = NativeXmlUtility.createElement("Parameters", NS_URI, document);
            for (ActionParameter item : value.getParameters())
            {
				// Null parameters in the list are skipped.
				NativeXmlUtility.appendChildIfNotNull(parameters, writeActionParameterType(item, "Parameter", document));
            }
            NativeXmlUtility.appendChildIfNotNull(element, parameters);
        }

		
        return element;
	}

	// endregion

	// region DataModels

    private static Element writeAdditionalTableType(AdditionalTable value, String elementName, Document document) {
		// Alias comes first, then DataSpec, then the join conditions. Changing this order changes
		// the output document.
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);

		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getAlias(), "Alias", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , writeDataSpecType(value.getDataSpec(), "DataSpec", document));

		// Join conditions are appended directly under the table element as repeated JoinCondition
		// children, with no wrapping element, unlike Actions or Parameters. Null entries are left
		// out.
		if (value.getJoinConditions() != null && value.getJoinConditions().size() > 0) {
            for (JoinCondition item : value.getJoinConditions())
            {
				NativeXmlUtility.appendChildIfNotNull(element, writeJoinConditionType(item, "JoinCondition", document));
            }
        }

		
        return element;
	}

	// endregion

	// region Filter

    private static Element writeAdHocExpandedElementType(AdHocExpandedElement value, String elementName, Document document) {
		// Path is written through writeArrayOfString under the name Path. Nothing else is
		// serialized for this element.
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);

		NativeXmlUtility.appendChildIfNotNull(element , writeArrayOfString(value.getPath(), "Path", document));
 

		
        return element;
	}
 
    private static Element writeAdHocHierarchyGlobalFilterFieldType(AdHocHierarchyGlobalFilterField value, String elementName, Document document) {
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);

		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getSelectedFieldName(), "SelectedFieldName", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , writeArrayOfString(value.getAdditionalFields(), "AdditionalFields", document));
 

		
        return element;
	}
 
    private static Element writeAdHocHierarchyGlobalFilterType(AdHocHierarchyGlobalFilter value, String elementName, Document document) {
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);
 		// Sets xsi:type to the concrete schema type name, so the element records which filter type
 		// it is. The URI literal is the same value as XSI_URI.
 		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "AdHocHierarchyGlobalFilterType");
		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getId(), "Id", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getTitle(), "Title", NS_URI, document));
 
		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithBoolValue(value.getIsDynamic(), "IsDynamic", NS_URI, document));		
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithBoolValue(value.getAllowMultipleSelection(), "AllowMultipleSelection", NS_URI, document));		
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithBoolValue(value.getAllowEmptySelection(), "AllowEmptySelection", NS_URI, document));		
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithBoolValue(value.getSortByLabel(), "SortByLabel", NS_URI, document));		
		// Selected items are appended directly as repeated SelectedItem children, with no wrapper.
		// Nothing is written when the list is null or empty.
		if (value.getSelectedItems() != null && value.getSelectedItems().size() > 0) {
            for (GlobalFilterSelectedItem item : value.getSelectedItems())
            {
				NativeXmlUtility.appendChildIfNotNull(element, writeGlobalFilterSelectedItemType(item, "SelectedItem", document));
            }
        }

 		// DataSpec here is written through the tabular writer, not through writeDataSpecType as in
 		// writeAdditionalTableType.
 		NativeXmlUtility.appendChildIfNotNull(element , writeTabularDataSpecType(value.getDataSpec(), "DataSpec", document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getSelectedFieldName(), "SelectedFieldName", NS_URI, document));
 
	    // The HierarchyFields wrapper is written only when at least one field exists. Each field
	    // carries its own SelectedFieldName, separate from the filter-level SelectedFieldName
	    // written above.
	    if (value.getHierarchyFields() != null && value.getHierarchyFields().size() > 0)
        {
            Element hierarchyFields = NativeXmlUtility.createElement("HierarchyFields", NS_URI, document);
            for (AdHocHierarchyGlobalFilterField item : value.getHierarchyFields())
            {
				NativeXmlUtility.appendChildIfNotNull(hierarchyFields, writeAdHocHierarchyGlobalFilterFieldType(item, "HierarchyField", document));
            }
            NativeXmlUtility.appendChildIfNotNull(element, hierarchyFields);
        }

		
        return element;
	}

	// endregion

	// region Data processing and assets

    private static Element writeAmazonMLDataProcessingTaskType(AmazonMLDataProcessingTask value, String elementName, Document document) {
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);
 		// Sets xsi:type to the concrete task type name, so the element records which processing
 		// task it holds.
 		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "AmazonMLDataProcessingTaskType");
	    if (value.getInputFields() != null && value.getInputFields().size() > 0)
        {
            Element inputFields = NativeXmlUtility.createElement("InputFields", NS_URI, document);
            for (DataProcessingInputField item : value.getInputFields())
            {
				// Input and output items share the element name Field, so only the InputFields or
				// OutputFields wrapper tells them apart.
				NativeXmlUtility.appendChildIfNotNull(inputFields, writeDataProcessingInputFieldType(item, "Field", document));
            }
            NativeXmlUtility.appendChildIfNotNull(element, inputFields);
        }
	    if (value.getOutputFields() != null && value.getOutputFields().size() > 0)
        {
            Element outputFields = NativeXmlUtility.createElement("OutputFields", NS_URI, document);
            for (DataProcessingOutputField item : value.getOutputFields())
            {
				NativeXmlUtility.appendChildIfNotNull(outputFields, writeDataProcessingOutputFieldType(item, "Field", document));
            }
            NativeXmlUtility.appendChildIfNotNull(element, outputFields);
        }
	    // Parameters is a dictionary checked with getCount, not a list. Each key becomes one
	    // Parameter holding Name and Value children, in the order getAllKeys returns. For example,
	    // keys "a" and "b" give two Parameter elements, with "a" first if it comes first from
	    // getAllKeys.
	    if (value.getParameters() != null && value.getParameters().getCount() > 0)
        {
            Element parameters = NativeXmlUtility.createElement("Parameters", NS_URI, document);
            for (String item : value.getParameters().getAllKeys())
            {
                Element kvp = NativeXmlUtility.createElement("Parameter", NS_URI, document);
				NativeXmlUtility.appendChildIfNotNull(kvp, writeObject(item, "Name", document, false));
				// The value is looked up by the same key. If no Value element comes back, the
				// Parameter still holds its Name, because the Parameter element itself is always
				// non-null and is always appended.
				NativeXmlUtility.appendChildIfNotNull(kvp, writeDictionaryObject(value.getParameters() , item, "Value", document));
				NativeXmlUtility.appendChildIfNotNull(parameters, kvp);
            }
            NativeXmlUtility.appendChildIfNotNull(element, parameters);
        }

 		// Url and Key follow the parameters. These children are appended in a fixed order, so
 		// moving them changes the output.
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getUrl(), "Url", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getKey(), "Key", NS_URI, document));
 

		
        return element;
	}
 
    private static Element writeAssetVisualizationDataSpecType(AssetVisualizationDataSpec value, String elementName, Document document) {
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);
 		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "AssetVisualizationDataSpecType");
		 		// UrlColumn is written here as a full tabular column spec element. The settings
		 		// type writes its UrlColumn as a plain text value instead.
		 		NativeXmlUtility.appendChildIfNotNull(element , writeTabularColumnSpecType(value.getUrlColumn(), "UrlColumn", document));
 

		
        return element;
	}
 
    private static Element writeAssetVisualizationSettingsType(AssetVisualizationSettings value, String elementName, Document document) {
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);
 		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "AssetVisualizationSettingsType");
		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getVisualizationType(), "VisualizationType", NS_URI, document));
 
		// Content mode is written as the string DashboardEnumSerialization maps it to, not as the
		// Java enum.
		String contentMode = DashboardEnumSerialization.writeContentModeType(value.getContentMode());
		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(contentMode, "ContentMode", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithBoolValue(value.getZoomEnabled(), "ZoomEnabled", NS_URI, document));		
 		// UrlColumn is a plain value here, unlike the column spec element that the data spec type
 		// writes under the same name.
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getUrlColumn(), "UrlColumn", NS_URI, document));
 

		
        return element;
	}
 
    private static Element writeAzureMLDataProcessingTaskType(AzureMLDataProcessingTask value, String elementName, Document document) {
		if (value == null)
            return null;

        Element element = NativeXmlUtility.createElement(elementName, NS_URI, document);
 		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "AzureMLDataProcessingTaskType");
	    // Fields and parameters use the same layout as the Amazon ML task. Only the trailing
	    // scalar children differ: MetadataUrl and the two attribute names exist only here.
	    if (value.getInputFields() != null && value.getInputFields().size() > 0)
        {
            Element inputFields = NativeXmlUtility.createElement("InputFields", NS_URI, document);
            for (DataProcessingInputField item : value.getInputFields())
            {
				NativeXmlUtility.appendChildIfNotNull(inputFields, writeDataProcessingInputFieldType(item, "Field", document));
            }
            NativeXmlUtility.appendChildIfNotNull(element, inputFields);
        }
	    if (value.getOutputFields() != null && value.getOutputFields().size() > 0)
        {
            Element outputFields = NativeXmlUtility.createElement("OutputFields", NS_URI, document);
            for (DataProcessingOutputField item : value.getOutputFields())
            {
				NativeXmlUtility.appendChildIfNotNull(outputFields, writeDataProcessingOutputFieldType(item, "Field", document));
            }
            NativeXmlUtility.appendChildIfNotNull(element, outputFields);
        }
	    if (value.getParameters() != null && value.getParameters().getCount() > 0)
        {
            Element parameters = NativeXmlUtility.createElement("Parameters", NS_URI, document);
            for (String item : value.getParameters().getAllKeys())
            {
                Element kvp = NativeXmlUtility.createElement("Parameter", NS_URI, document);
				NativeXmlUtility.appendChildIfNotNull(kvp, writeObject(item, "Name", document, false));
				NativeXmlUtility.appendChildIfNotNull(kvp, writeDictionaryObject(value.getParameters() , item, "Value", document));
				NativeXmlUtility.appendChildIfNotNull(parameters, kvp);
            }
            NativeXmlUtility.appendChildIfNotNull(element, parameters);
        }

 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getUrl(), "Url", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getMetadataUrl(), "MetadataUrl", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getKey(), "Key", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getInputAttributeName(), "InputAttributeName", NS_URI, document));
 
 		NativeXmlUtility.appendChildIfNotNull(element , NativeXmlUtility.createElementWithValue(value.getOutputAttributeName(), "OutputAttributeName", NS_URI, document));
 

		
        return element;
	}

	// endregion

	// region Bands

	private static Element writeBandBaseType(BandBase item, String itemName, Document document) {
		// The writer is chosen by the serialization class name, not by instanceof. Any band whose
		// name is neither ConditionalFormattingBand nor GaugeBand throws rather than being
		// skipped, and the exception propagates out of the enclosing element's write.
		if (item == null)
			return null;
		Element itemElement;

		String typeName = NativeDataLayerUtility.getSerializationClassName(item);
		if (typeName.equals("ConditionalFormattingBand"))
		{
			itemElement = writeConditionalFormattingBandType((ConditionalFormattingBand)(item), itemName, document);
		}
		else if (typeName.equals("GaugeBand" ))
		{
			itemElement = writeGaugeBandType((GaugeBand)(item), itemName, document);
		}
		else
		{
			// The message reports the Java simple class name, which may differ from the
			// serialization name that was compared.
			throw new RuntimeException("Invalid element type: " + item.getClass().getSimpleName());
		}

		return itemElement;
	}

	// endregion

	// region Columns

    private static Element writeBaseColumnSpecType(BaseColumnSpec item , String elementName, Document document) {
		// The writer is chosen by the exact serialization class name. A new column spec type needs
		// its own branch here, or writing it throws.
		if (item == null)
			return null;
		Element itemElement;

		String typeName = NativeDataLayerUtility.getSerializationClassName(item);
		if (typeName.equals("DimensionColumnSpec"))
		{
			itemElement =  writeDimensionColumnSpecType((DimensionColumnSpec)item, elementName, document);
		}
		else if (typeName.equals("MeasureColumnSpec"))
		{
			itemElement =  writeMeasureColumnSpecType((MeasureColumnSpec)item, elementName, document);
		}
		else if (typeName.equals("TabularColumnSpec"))
		{
			itemElement =  writeTabularColumnSpecType((TabularColumnSpec)item, elementName, document);
		}
		else
		{
			throw new RuntimeException("Invalid element type: " + item.getClass().getSimpleName());
		}

		return itemElement;
	}

	// endregion

	// region DataSource

	private static Element writeBaseDataSourceItemType(BaseDataSourceItem item, String itemName, Document document) {
		// The writer is chosen by the exact serialization class name. Only CompositeDataSourceItem
		// and DataSourceItem are accepted; any other item throws.
		if (item == null)
			return null;
		Element itemElement;

		String typeName = NativeDataLayerUtility.getSerializationClassName(item);
		if (typeName.equals("CompositeDataSourceItem"))
		{
			itemElement = writeCompositeDataSourceItemType((CompositeDataSourceItem)(item), itemName, document);
		}
		else if (typeName.equals("DataSourceItem" ))
		{
			itemElement = writeDataSourceItemType((DataSourceItem)(item), itemName, document);
		}
		else
		{
			throw new RuntimeException("Invalid element type: " + item.getClass().getSimpleName());
		}

		return itemElement;
	}

 	/**
 	 * This is the public entry point for data sources. Null yields null, so the result can go
 	 * straight into appendChildIfNotNull. A source whose serialization name is neither
 	 * CompositeDataSource nor DataSource throws.
 	 */
 	public static Element writeBaseDataSourceType(BaseDataSource item, String elementName, Document document) {
		if (item == null)
			return null;
		Element itemElement;

		String typeName = NativeDataLayerUtility.getSerializationClassName(item);
		if (typeName.equals("CompositeDataSource"))
		{
			itemElement = writeCompositeDataSourceType((CompositeDataSource)item, elementName, document);
		}
		else if (typeName.equals("DataSource"))
		{
			itemElement = writeDataSourceType((DataSource)item, elementName, document);
		}
		else
		{
			throw new RuntimeException("Invalid element type: " + item.getClass().getSimpleName());
		}

		return itemElement;
	}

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
        dynamicValue = value;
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
        dynamicValue = value;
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
        dynamicValue = value;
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
        dynamicValue = value;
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
        dynamicValue = value;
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
        dynamicValue = value;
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

	/**
	 * Builds the element for a choropleth map data spec, or returns null for a null spec so that
	 * callers can hand the result straight to appendChildIfNotNull. The xsi:type attribute records
	 * the concrete spec type on the element, whatever name the caller passes in.
	 */
	private static Element writeChoroplethMapVisualizationDataSpecType(
			ChoroplethMapVisualizationDataSpec instance, String name, Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"ChoroplethMapVisualizationDataSpecType");

		// Child elements are appended in the order of these statements, so moving a statement
		// changes the element order in the output. The same child variable is reused for every
		// field.
		Element child = NativeXmlUtility.createElementWithValue(
				instance.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// The format version goes through the int writer rather than the general value writer.
		child = NativeXmlUtility.createElementWithIntValue(
				instance.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// A null or empty list writes no AdHocExpandedElements wrapper at all, so an absent
		// element and an empty list produce the same output. Null items inside the list are
		// dropped, because the item writer returns null for them and appendChildIfNotNull skips
		// that.
		if (instance.getAdHocExpandedElements() != null
				&& instance.getAdHocExpandedElements().size() > 0) {
			Element listElement = NativeXmlUtility.createElement(
					"AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (AdHocExpandedElement item : instance
					.getAdHocExpandedElements()) {
				child = writeAdHocExpandedElementType(item,
						"AdHocExpandedElement", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getRows() != null && instance.getRows().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Rows",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec item : instance.getRows()) {
				child = writeDimensionColumnSpecType(item, "Row", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getValue() != null && instance.getValue().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Value",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec item : instance.getValue()) {
				// The list element and each of its items share the name "Value", so a Value
				// element nests inside another Value element.
				child = writeMeasureColumnSpecType(item, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		// The map color is a single dimension written after the Rows and Value lists. The
		// dimension writer handles a null map color, and appendChildIfNotNull then leaves it out.
		child = writeDimensionColumnSpecType(instance.getMapColor(),
				"MapColor", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		return instanceElement;
	}

	/**
	 * Writes the choropleth map settings as one element per field. Each field whose writer returns
	 * null is left out through appendChildIfNotNull.
	 */
	private static Element writeChoroplethMapVisualizationSettingsType(
			ChoroplethMapVisualizationSettings instance, String name,
			Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"ChoroplethMapVisualizationSettingsType");

		Element child = NativeXmlUtility.createElementWithValue(
				instance.getVisualizationType(), "VisualizationType",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithBoolValue(
				instance.getShowLegends(), "ShowLegends", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(instance.getRegion(),
				"Region", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getColorIndex(), "ColorIndex", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getColorizationStyle(), "ColorizationStyle",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithBoolValue(
				instance.getIncludeAdjacentShapes(), "IncludeAdjacentShapes",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getLabelVisibility(), "LabelVisibility",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getLabelStyle(), "LabelStyle", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// The color mode is an enum, so it is turned into its serialized value before the element
		// is built.
		child = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeChoroplethMapColorType(instance.getColorBasedOn()), "ColorBasedOn", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getDataLocale(), "DataLocale", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// The region names are written as a string array under a Regions element.
		child = writeArrayOfString(instance.getRegions(), "Regions",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		return instanceElement;
	}

	/**
	 * Follows the same layout as the choropleth data spec, but writes two measure lists, Chart1
	 * and Chart2, in place of the single Value list and has no map color.
	 */
	private static Element writeCompositeChartVisualizationDataSpecType(
			CompositeChartVisualizationDataSpec instance, String name,
			Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"CompositeChartVisualizationDataSpecType");

		Element child = NativeXmlUtility.createElementWithValue(
				instance.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithIntValue(
				instance.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		if (instance.getAdHocExpandedElements() != null
				&& instance.getAdHocExpandedElements().size() > 0) {
			Element listElement = NativeXmlUtility.createElement(
					"AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (AdHocExpandedElement item : instance
					.getAdHocExpandedElements()) {
				child = writeAdHocExpandedElementType(item,
						"AdHocExpandedElement", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getRows() != null && instance.getRows().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Rows",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec item : instance.getRows()) {
				child = writeDimensionColumnSpecType(item, "Row", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getChart1() != null && instance.getChart1().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Chart1",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec item : instance.getChart1()) {
				// Chart1 and Chart2 both name their items "Value", so only the enclosing list
				// element tells the two series apart.
				child = writeMeasureColumnSpecType(item, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getChart2() != null && instance.getChart2().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Chart2",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec item : instance.getChart2()) {
				child = writeMeasureColumnSpecType(item, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		return instanceElement;
	}

	/**
	 * Writes one item of a composite data source, meaning its identifying fields, two flags, its
	 * property and parameter dictionaries, and its resource item. Returns null for a null item.
	 */
	private static Element writeCompositeDataSourceItemType(
			CompositeDataSourceItem instance, String name, Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"CompositeDataSourceItemType");

		Element child = NativeXmlUtility.createElementWithValue(
				instance.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(instance.getTitle(),
				"Title", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getDescription(), "Description", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(instance.getSubtitle(),
				"Subtitle", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getDataSourceId(), "DataSourceId", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithBoolValue(instance.getHasTabularData(), "HasTabularData", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithBoolValue(instance.getHasAsset(), "HasAsset", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);
		
		// Each dictionary entry becomes one Property element holding a Name child for the key and
		// a Value child for the stored object. Entries follow the order returned by getAllKeys. A
		// null dictionary or one with a count of zero writes no Properties element.
		if (instance.getProperties() != null
				&& instance.getProperties().getCount() > 0) {
			Element listElement = NativeXmlUtility.createElement("Properties",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (String key : instance.getProperties().getAllKeys()) {
				Element dictionaryElement = NativeXmlUtility.createElement(
						"Property", "http://www.lorvotor.com/2015/ReportPlus", document);
				child = writeObject(key, "Name", document, false);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				child = writeDictionaryObject(
						instance.getProperties(), key, "Value", document);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				NativeXmlUtility.appendChildIfNotNull(listElement,
						dictionaryElement);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}


		// Parameters use the same Name and Value layout as Properties, with entries named
		// Parameter.
		if (instance.getParameters() != null
				&& instance.getParameters().getCount() > 0) {
			Element listElement = NativeXmlUtility.createElement("Parameters",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (String key : instance.getParameters().getAllKeys()) {
				Element dictionaryElement = NativeXmlUtility.createElement(
						"Parameter", "http://www.lorvotor.com/2015/ReportPlus", document);
				child = writeObject(key, "Name", document, false);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				child = writeDictionaryObject(
						instance.getParameters(), key, "Value", document);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				NativeXmlUtility.appendChildIfNotNull(listElement,
						dictionaryElement);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		// The resource item goes through the base data source item writer, so nothing is added
		// here when it is null.
		child = writeBaseDataSourceItemType(instance.getResourceItem(),
				"ResourceItem", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		return instanceElement;
	}

	/**
	 * Writes a composite data source with its fields, its properties and its join expression,
	 * followed by every data set item as a sibling element.
	 */
	private static Element writeCompositeDataSourceType(
			CompositeDataSource instance, String name, Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"CompositeDataSourceType");

		Element child = NativeXmlUtility.createElementWithValue(
				instance.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getProvider(), "Provider", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getDescription(), "Description", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getSubtitle(), "Subtitle", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		if (instance.getProperties() != null
				&& instance.getProperties().getCount() > 0) {
			Element listElement = NativeXmlUtility.createElement("Properties",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (String key : instance.getProperties().getAllKeys()) {
				Element dictionaryElement = NativeXmlUtility.createElement(
						"Property", "http://www.lorvotor.com/2015/ReportPlus", document);
				child = writeObject(key, "Name", document, false);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				child = writeDictionaryObject(instance.getProperties(), key,
						"Value", document);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				NativeXmlUtility.appendChildIfNotNull(listElement,
						dictionaryElement);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		child = NativeXmlUtility.createElementWithValue(
				instance.getJoinExpression(), "JoinExpression",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// Each data set item is appended directly under the data source element with no wrapping
		// list element, unlike Rows, Bands and the other lists in this class. A null or empty list
		// therefore writes no DataSetItem elements at all.
		if (instance.getDataSetItems() != null
				&& instance.getDataSetItems().size() > 0) {
			for (DataSetItem datasetitem : instance.getDataSetItems()) {
				child = writeDataSetItemType(datasetitem, "DataSetItem",
						document);
				NativeXmlUtility.appendChildIfNotNull(instanceElement, child);
			}
		}

		return instanceElement;
	}

	/**
	 * Writes one conditional formatting band. Returns null for a null band, which drops it from
	 * the Bands list.
	 */
	private static Element writeConditionalFormattingBandType(
			ConditionalFormattingBand instance, String name, Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"ConditionalFormattingBandType");

		// Type, Color and Shape are enums and go through DashboardEnumSerialization before
		// writing. Value is written as it is.
		Element child = NativeXmlUtility.createElementWithValue(
				DashboardEnumSerialization.writeBandType(instance.getType()),
				"Type", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				DashboardEnumSerialization.writeBandColorType(instance.getColor()),
				"Color", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(instance.getValue(),
				"Value", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				DashboardEnumSerialization.writeShapeType(instance.getShape()),
				"Shape", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		return instanceElement;
	}

	/**
	 * Writes the minimum and maximum bounds followed by the bands. When there are no bands, the
	 * Bands element is left out.
	 */
	private static Element writeConditionalFormattingSpecType(
			ConditionalFormattingSpec instance, String name, Document document) {
		if (instance == null)
			return null;
		// Unlike the other writers here, this element gets no xsi:type attribute, so only the
		// caller's name identifies it.
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);

		Element child = writeBoundType(instance.getMinimum(), "Minimum",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = writeBoundType(instance.getMaximum(), "Maximum", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// The Bands element appears only when there is at least one band. Null bands inside the
		// list are skipped.
		if (instance.getBands() != null && instance.getBands().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Bands",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (ConditionalFormattingBand item : instance.getBands()) {
				child = writeConditionalFormattingBandType(item,
						"ConditionalFormattingBand", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		return instanceElement;
	}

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
	/**
	 * Dispatches on the name returned by NativeDataLayerUtility.getSerializationClassName rather
	 * than on instanceof, so a new DataSpec subclass needs its own branch here. Without one it
	 * throws a RuntimeException naming the simple class name instead of being silently dropped. A
	 * null spec returns null, so callers using appendChildIfNotNull leave the element out
	 * entirely.
	 */
	private static Element writeDataSpecType(DataSpec spec, String elementName, Document ownerDocument) {
		if (spec == null)
			return null;

		// The branches compare exact strings, so they must match what getSerializationClassName
		// returns for each subclass, character for character.
		String className = NativeDataLayerUtility.getSerializationClassName(spec);
		if (className.equals("ResourceDataSpec"))
			return writeResourceDataSpecType((ResourceDataSpec)spec, elementName, ownerDocument);
		else if (className.equals("TabularDataSpec"))
			return writeTabularDataSpecType((TabularDataSpec)spec, elementName, ownerDocument);
		else if (className.equals("TextBoxDataSpec"))
			return writeTextBoxDataSpecType((TextBoxDataSpec)spec, elementName, ownerDocument);
		else if (className.equals("XmlaDataSpec"))
			return writeXmlaDataSpecType((XmlaDataSpec)spec, elementName, ownerDocument);
		else
			throw new RuntimeException("Invalid element type: " + spec.getClass().getSimpleName());
	}

	private static Element writeDateFormattingSpecType(DateFormattingSpec spec, String elementName, Document ownerDocument) {
		if (spec == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		// The type attribute is placed in the XMLSchema-instance namespace, so it is written as
		// xsi:type and names the concrete schema type. Element names alone do not carry the type,
		// because the same elementName is reused across subclasses.
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateFormattingSpecType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(spec.getDateFormat(), "DateFormat", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateGlobalFilterBindingTargetType(DateGlobalFilterBindingTarget binding, String elementName, Document ownerDocument) {
		if (binding == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateGlobalFilterBindingTargetType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(binding.getGlobalFilterFieldName(), "GlobalFilterFieldName", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateGlobalFilterType(DateGlobalFilter filter, String elementName, Document ownerDocument) {
		if (filter == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateGlobalFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(filter.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(filter.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// The enum goes through DashboardEnumSerialization, so the element holds that method's
		// string form rather than the Java enum name.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateRuleType(filter.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeDateRangeType(filter.getCustomDateRange(), "CustomDateRange", ownerDocument));
		// IncludeToday is written as a boolean element after CustomDateRange; the fixed order
		// matches the trailing fields of DateTimeFilter.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(filter.getIncludeToday(), "IncludeToday", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateRangeType(DateRange range, String elementName, Document ownerDocument) {
		if (range == null)
			return null;

		// Unlike most writers here, no xsi:type is set, so a DateRange is written only as its
		// declared type.
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(range.getFrom(), "From", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(range.getTo(), "To", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateTimeFieldSettingsType(DateTimeFieldSettings settings, String elementName, Document ownerDocument) {
		if (settings == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateTimeFieldSettingsType");
		// The fiscal-year start month is written as an int element as-is; no range is checked
		// here.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(settings.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(settings.getDisplayInLocalTimeZone(), "DisplayInLocalTimeZone", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateTimeFilterType(DateTimeFilter filter, String elementName, Document ownerDocument) {
		if (filter == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateTimeFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(filter.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// A null list and an empty list are written the same way: no SelectedValues wrapper at
		// all. A reader therefore cannot tell the two apart.
		if (filter.getSelectedValues() != null && filter.getSelectedValues().size() > 0) {
			Element valuesElement = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
			// Each value goes into a FilterValue child in list order; a null entry in the list
			// yields no child.
			for (FilterValue selectedValue : filter.getSelectedValues())
				NativeXmlUtility.appendChildIfNotNull(valuesElement, writeFilterValueType(selectedValue, "FilterValue", ownerDocument));
			NativeXmlUtility.appendChildIfNotNull(element, valuesElement);
		}
		// These trailing fields repeat the DateGlobalFilter layout (RuleType, CustomDateRange,
		// IncludeToday). DateTimeFilter adds the fiscal-year and time-zone fields and writes them
		// before the rule fields.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(filter.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(filter.getDisplayInLocalTimeZone(), "DisplayInLocalTimeZone", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateRuleType(filter.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// A null custom range omits CustomDateRange rather than writing an empty element.
		NativeXmlUtility.appendChildIfNotNull(element, writeDateRangeType(filter.getCustomDateRange(), "CustomDateRange", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(filter.getIncludeToday(), "IncludeToday", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDimensionColumnSpecType(DimensionColumnSpec spec, String elementName, Document ownerDocument) {
		if (spec == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DimensionColumnSpecType");
		// SummarizationField and XmlaElement are each written only when present, so a spec can
		// serialize with either one, both or neither.
		NativeXmlUtility.appendChildIfNotNull(element, writeSummarizationDimensionFieldType(spec.getSummarizationField(), "SummarizationField", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeXmlaDimensionElementType(spec.getXmlaElement(), "XmlaElement", ownerDocument));
		return element;
	}

	private static Element writeDIYVisualizationSettingsType(DIYVisualizationSettings settings, String elementName, Document ownerDocument) {
		if (settings == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DIYVisualizationSettingsType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getUrl(), "Url", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeEntitiesQueryFieldType(EntitiesQueryField entitiesQueryField, String elementName, Document ownerDocument) {
		if (entitiesQueryField == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(entitiesQueryField.getName(), "Name", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// Path is delegated to writeArrayOfString under the element name Path.
		NativeXmlUtility.appendChildIfNotNull(element, writeArrayOfString(entitiesQueryField.getPath(), "Path", ownerDocument));
		return element;
	}

	private static Element writeEntitiesQueryType(EntitiesQuery entitiesQuery, String elementName, Document ownerDocument) {
		if (entitiesQuery == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		// Selected fields are appended directly as repeated SelectedField children with no wrapper
		// element. With no fields, the EntitiesQuery element is still returned, but it is empty
		// rather than null.
		if (entitiesQuery.getSelectedFields() != null && entitiesQuery.getSelectedFields().size() > 0) {
			for (EntitiesQueryField selectedField : entitiesQuery.getSelectedFields())
				NativeXmlUtility.appendChildIfNotNull(element, writeEntitiesQueryFieldType(selectedField, "SelectedField", ownerDocument));
		}
		return element;
	}

	private static Element writeExcelRangeType(ExcelRange range, String elementName, Document ownerDocument) {
		if (range == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		// Children are written in the order LocationX, LengthX, LocationY, LengthY, pairing each
		// axis with its length. Reordering them changes the document layout.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(range.getLocationX(), "LocationX", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(range.getLengthX(), "LengthX", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(range.getLocationY(), "LocationY", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(range.getLengthY(), "LengthY", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeFieldBindingSourceType(FieldBindingSource binding, String elementName, Document ownerDocument) {
		if (binding == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "FieldBindingSourceType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(binding.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	/**
	 * Only DateTimeFieldSettings is accepted. Any other FieldSettings subclass throws, so adding a
	 * settings type means adding a branch here as well as its writer.
	 */
	private static Element writeFieldSettingsType(FieldSettings settings, String elementName, Document ownerDocument) {
		if (settings == null)
			return null;

		String className = NativeDataLayerUtility.getSerializationClassName(settings);
		if (className.equals("DateTimeFieldSettings"))
			return writeDateTimeFieldSettingsType((DateTimeFieldSettings)settings, elementName, ownerDocument);
		else
			throw new RuntimeException("Invalid element type: " + settings.getClass().getSimpleName());
	}

	private static Element writeFieldType(Field field, String elementName, Document ownerDocument) {
		if (field == null)
			return null;

		// Children are appended in a fixed sequence. Moving a line changes the element order in
		// every saved Field.
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(field.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(field.getFieldLabel(), "FieldLabel", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDataType(field.getFieldType()), "FieldType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(field.getIsHidden(), "IsHidden", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(field.getIsCalculated(), "IsCalculated", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(field.getExpression(), "Expression", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(field.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// Filter, Settings and the formatting specs go through their own writers, so a null value
		// drops the element and an unsupported Filter or FieldSettings subclass throws from inside
		// this method.
		NativeXmlUtility.appendChildIfNotNull(element, writeFilterType(field.getFilter(), "Filter", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeFormattingSpecType(field.getFormatting(), "Formatting", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeConditionalFormattingSpecType(field.getConditionalFormatting(), "ConditionalFormatting", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeFieldSettingsType(field.getSettings(), "Settings", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(field.getTableAlias(), "TableAlias", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// Properties is written only when at least one entry exists. A null or empty dictionary
		// produces no Properties element.
		if (field.getProperties() != null && field.getProperties().getCount() > 0) {
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
			// Each key becomes one Property holding a Name and a Value, in the order getAllKeys
			// returns them.
			for (String key : field.getProperties().getAllKeys()) {
				Element propertyElement = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
				// The key is written through writeObject with the extra false argument, unlike
				// FilterValue's value, which uses the three-argument form.
				NativeXmlUtility.appendChildIfNotNull(propertyElement, writeObject(key, "Name", ownerDocument, false));
				// The value is looked up by key via writeDictionaryObject rather than passed in
				// directly, so it is read from the same dictionary being iterated.
				NativeXmlUtility.appendChildIfNotNull(propertyElement, writeDictionaryObject(field.getProperties(), key, "Value", ownerDocument));
				NativeXmlUtility.appendChildIfNotNull(propertiesElement, propertyElement);
			}
			NativeXmlUtility.appendChildIfNotNull(element, propertiesElement);
		}
		return element;
	}

	/**
	 * Six filter kinds are routed by serialization class name; any other Filter throws rather than
	 * producing an empty element. The same elementName is passed to every branch, and the concrete
	 * type is recorded only through the xsi:type attribute each branch sets.
	 */
	private static Element writeFilterType(Filter filter, String elementName, Document ownerDocument) {
		if (filter == null)
			return null;

		String className = NativeDataLayerUtility.getSerializationClassName(filter);
		if (className.equals("DateTimeFilter"))
			return writeDateTimeFilterType((DateTimeFilter)filter, elementName, ownerDocument);
		else if (className.equals("NumberFilter"))
			return writeNumberFilterType((NumberFilter)filter, elementName, ownerDocument);
		else if (className.equals("StringFilter"))
			return writeStringFilterType((StringFilter)filter, elementName, ownerDocument);
		else if (className.equals("TimeFilter"))
			return writeTimeFilterType((TimeFilter)filter, elementName, ownerDocument);
		else if (className.equals("XmlaDateFilter"))
			return writeXmlaDateFilterType((XmlaDateFilter)filter, elementName, ownerDocument);
		else if (className.equals("XmlaRegularFilter"))
			return writeXmlaRegularFilterType((XmlaRegularFilter)filter, elementName, ownerDocument);
		else
			throw new RuntimeException("Invalid element type: " + filter.getClass().getSimpleName());
	}

	private static Element writeFilterValueType(FilterValue filterValue, String elementName, Document ownerDocument) {
		if (filterValue == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(filterValue.getName(), "Name", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// The value is written through writeObject, so its element form depends on the runtime
		// type of getValue.
		NativeXmlUtility.appendChildIfNotNull(element, writeObject(filterValue.getValue(), "Value", ownerDocument));
		return element;
	}

	private static Element writeFinancialSettingsType(FinancialSettings settings, String elementName, Document ownerDocument) {
		if (settings == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		// Open, High, Low and Close are written in that order, each only if its writer yields an
		// element.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getFinancialOpenField(), "FinancialOpenField", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getFinancialHighField(), "FinancialHighField", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getFinancialLowField(), "FinancialLowField", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getFinancialCloseField(), "FinancialCloseField", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

    /**
     * Writes the ad hoc fields, format version, expanded elements, Rows and the four measure lists
     * Open, High, Low and Close. Each list is written only when it has at least one entry.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeFinancialVisualizationDataSpecType(FinancialVisualizationDataSpec obj, String elementName, Document ownerDoc)
    {
        // A null input yields null, which appendChildIfNotNull at the call site is there to drop.
        // An unset property therefore leaves no element at all rather than an empty one.
        if (obj == null)
        {
            return null;
        }
        // Children are appended in the order of the blocks below. Moving a block changes the order
        // of elements in the written document.
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        // The xsi:type attribute, in the XML Schema instance namespace, names the concrete schema
        // type. The element name comes from the caller, and the same type may be written under
        // different names.
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "FinancialVisualizationDataSpecType");

        // *** Element: AdHocFields
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: FormatVersion
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithIntValue(obj.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: AdHocExpandedElements
        if (obj.getAdHocExpandedElements() != null && obj.getAdHocExpandedElements().size() > 0)
        {
        	// The container exists only for a non-null, non-empty list, so null and empty lists
        	// both leave no element and cannot be told apart in the output. If every item is null,
        	// the container is still appended, empty.
        	Element listContainerElement = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (AdHocExpandedElement item : obj.getAdHocExpandedElements())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeAdHocExpandedElementType(item, "AdHocExpandedElement", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: Rows
        if (obj.getRows() != null && obj.getRows().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (DimensionColumnSpec item : obj.getRows())
            {
                // Row items are named Row inside the Rows container.
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeDimensionColumnSpecType(item, "Row", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: Open
        if (obj.getOpen() != null && obj.getOpen().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Open", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (MeasureColumnSpec item : obj.getOpen())
            {
                // Items under Open, High, Low and Close are all named Value. Only the parent
                // element tells the four series apart, so an item moved between containers reads
                // as a different series.
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeMeasureColumnSpecType(item, "Value", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: High
        if (obj.getHigh() != null && obj.getHigh().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("High", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (MeasureColumnSpec item : obj.getHigh())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeMeasureColumnSpecType(item, "Value", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: Low
        if (obj.getLow() != null && obj.getLow().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Low", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (MeasureColumnSpec item : obj.getLow())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeMeasureColumnSpecType(item, "Value", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: Close
        if (obj.getClose() != null && obj.getClose().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Close", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (MeasureColumnSpec item : obj.getClose())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeMeasureColumnSpecType(item, "Value", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        return element;
    }

    /**
     * Writes forecasting settings. PeriodType goes through the date aggregation enum writer, so it
     * shares that enum's serialized values.
     */
    @SuppressWarnings("Duplicates")
   	private static Element writeForecastingTransformationType(ForecastingTransformation obj, String elementName, Document ownerDoc)
       {
           if (obj == null)
           {
               return null;
           }
           Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
           NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "ForecastingTransformationType");

           // *** Element: PeriodsToForecast
           NativeXmlUtility.appendChildIfNotNull(element,
                   NativeXmlUtility.createElementWithIntValue(obj.getPeriodsToForecast(), "PeriodsToForecast", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

           // *** Element: SeasonLength
           NativeXmlUtility.appendChildIfNotNull(element,
                   NativeXmlUtility.createElementWithIntValue(obj.getSeasonLength(), "SeasonLength", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

           // *** Element: PeriodType
           NativeXmlUtility.appendChildIfNotNull(element,
                   NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(obj.getPeriodType()), "PeriodType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

           // *** Element: IncludeBounds
           NativeXmlUtility.appendChildIfNotNull(element,
                   NativeXmlUtility.createElementWithBoolValue(obj.getIncludeBounds(), "IncludeBounds", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

           return element;
       }

    /**
     * Picks the concrete writer for a formatting spec; only date and number specs are accepted.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeFormattingSpecType(FormattingSpec obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }

        // Dispatch compares the serialization class name exactly rather than using instanceof. A
        // FormattingSpec whose name matches neither branch throws below, so a new subtype needs
        // its own branch here.
        String className = NativeDataLayerUtility.getSerializationClassName(obj);
        if (className.equals("DateFormattingSpec"))
        {
            return writeDateFormattingSpecType((DateFormattingSpec)obj, elementName, ownerDoc);
        }
        else if (className.equals("NumberFormattingSpec"))
        {
            return writeNumberFormattingSpecType((NumberFormattingSpec)obj, elementName, ownerDoc);
        }
        else
        {
            // The message carries the Java simple class name, which need not equal the
            // serialization name the branches compare.
            throw new RuntimeException(
                "Invalid element type: " + obj.getClass().getSimpleName());
        }
    }

    /**
     * Type, Color and Shape go through their enum writers before being stored; Value is written as
     * given.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGaugeBandType(GaugeBand obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GaugeBandType");

        // *** Element: Type
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeBandType(obj.getType()), "Type", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Color
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeBandColorType(obj.getColor()), "Color", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Value
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Shape
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeShapeType(obj.getShape()), "Shape", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        return element;
    }

    /**
     * Minimum and Maximum go through writeBoundType under fixed names, and a null bound drops out
     * like any other null child.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGaugeVisualizationSettingsType(GaugeVisualizationSettings obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GaugeVisualizationSettingsType");

        // *** Element: VisualizationType
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: ViewType
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeGaugeViewType(obj.getViewType()), "ViewType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Minimum
        NativeXmlUtility.appendChildIfNotNull(element,
                writeBoundType(obj.getMinimum(), "Minimum", ownerDoc));

        // *** Element: Maximum
        NativeXmlUtility.appendChildIfNotNull(element,
                writeBoundType(obj.getMaximum(), "Maximum", ownerDoc));

        // *** Element: GaugeBands
        if (obj.getGaugeBands() != null && obj.getGaugeBands().size() > 0)
        {
            // Unlike the other lists in this class, gauge bands get no wrapper element. Each
            // GaugeBand is appended straight under the settings element, after Maximum and before
            // ValueColumnName. A null or empty list writes nothing.
            for (GaugeBand item : obj.getGaugeBands())
            {
                NativeXmlUtility.appendChildIfNotNull(element, writeGaugeBandType(item, "GaugeBand", ownerDoc));
            }
        }

        // *** Element: ValueColumnName
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getValueColumnName(), "ValueColumnName", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: LabelColumnName
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getLabelColumnName(), "LabelColumnName", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: TargetColumnName
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getTargetColumnName(), "TargetColumnName", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: SingleValueFormattingEnabled
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithBoolValue(obj.getSingleValueFormattingEnabled(), "SingleValueFormattingEnabled", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        return element;
    }

    /**
     * Writes map settings: visualization type, legend flag, region and color index, in that order.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGeoMapBaseVisualizationSettingsType(GeoMapBaseVisualizationSettings obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GeoMapBaseVisualizationSettingsType");

        // *** Element: VisualizationType
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: ShowLegends
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithBoolValue(obj.getShowLegends(), "ShowLegends", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Region
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getRegion(), "Region", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: ColorIndex
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getColorIndex(), "ColorIndex", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        return element;
    }

    /**
     * Field values come first as repeated FieldValue pairs, then ExpansionPath as a string array.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGlobalFilterSelectedItemType(GlobalFilterSelectedItem obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        // No xsi:type attribute is set here, unlike most writers in this class. The caller's
        // element name is all that marks the type of a selected item.
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);

        // *** Element: FieldValues
        if (obj.getFieldValues() != null && obj.getFieldValues().getCount() > 0)
        {
            // Each dictionary entry becomes its own FieldValue element with a FieldName and a
            // Value child, with no enclosing list element. Entries come out in the order
            // getAllKeys returns them. The getCount check means an empty dictionary writes no
            // FieldValue at all.
            for (String key : obj.getFieldValues().getAllKeys())
            {
            	Element pairContainerElement = NativeXmlUtility.createElement("FieldValue", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
                NativeXmlUtility.appendChildIfNotNull(pairContainerElement, writeObject(key, "FieldName", ownerDoc, false));
                // The whole dictionary and the key are passed, and writeDictionaryObject looks up
                // the value itself, rather than receiving it already fetched.
                NativeXmlUtility.appendChildIfNotNull(pairContainerElement, writeDictionaryObject(obj.getFieldValues(), key, "Value", ownerDoc));
                NativeXmlUtility.appendChildIfNotNull(element, pairContainerElement);
            }
        }

        // *** Element: ExpansionPath
        NativeXmlUtility.appendChildIfNotNull(element,
                writeArrayOfString(obj.getExpansionPath(), "ExpansionPath", ownerDoc));

        return element;
    }

    /**
     * Chooses the writer for one of the eight global filter subtypes by serialization class name.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGlobalFilterType(GlobalFilter obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }

        // Same exact-name dispatch as for formatting specs. A global filter whose name is not
        // listed fails the whole write with a RuntimeException instead of being skipped.
        String className = NativeDataLayerUtility.getSerializationClassName(obj);
        if (className.equals("AdHocHierarchyGlobalFilter"))
        {
            // elementName passes through unchanged, so the subtype's element keeps the name the
            // caller chose for the base type.
            return writeAdHocHierarchyGlobalFilterType((AdHocHierarchyGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("DataSourceBasedGlobalFilter"))
        {
            return writeDataSourceBasedGlobalFilterType((DataSourceBasedGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("DateGlobalFilter"))
        {
            return writeDateGlobalFilterType((DateGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("HierarchicalGlobalFilter"))
        {
            return writeHierarchicalGlobalFilterType((HierarchicalGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("ParameterBasedHierarchyGlobalFilter"))
        {
            return writeParameterBasedHierarchyGlobalFilterType((ParameterBasedHierarchyGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("ParentChildHierarchyGlobalFilter"))
        {
            return writeParentChildHierarchyGlobalFilterType((ParentChildHierarchyGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("TabularGlobalFilter"))
        {
            return writeTabularGlobalFilterType((TabularGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("XmlaGlobalFilter"))
        {
            return writeXmlaGlobalFilterType((XmlaGlobalFilter)obj, elementName, ownerDoc);
        }
        else
        {
            throw new RuntimeException(
                "Invalid element type: " + obj.getClass().getSimpleName());
        }
    }

    /**
     * The only content is the bound global variable's name.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGlobalVariableBindingTargetType(GlobalVariableBindingTarget obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GlobalVariableBindingTargetType");

        // *** Element: GlobalVariableName
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getGlobalVariableName(), "GlobalVariableName", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        return element;
    }

    /**
     * Type goes through the global variable value enum writer; Value goes through writeObject,
     * whose output depends on the runtime type of the value.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGlobalVariableType(GlobalVariable obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        // As with selected items, a global variable element carries no xsi:type attribute.
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);

        // *** Element: Name
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getName(), "Name", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: IsHidden
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithBoolValue(obj.getIsHidden(), "IsHidden", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Type
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeGlobalVariableValueType(obj.getType()), "Type", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Value
        NativeXmlUtility.appendChildIfNotNull(element,
                writeObject(obj.getValue(), "Value", ownerDoc));

        return element;
    }

    /**
     * Grid columns are written as Column items inside a Columns container, which is omitted when
     * there are no columns.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGridVisualizationDataSpecType(GridVisualizationDataSpec obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GridVisualizationDataSpecType");

        // *** Element: Columns
        if (obj.getColumns() != null && obj.getColumns().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Columns", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (TabularColumnSpec item : obj.getColumns())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeTabularColumnSpecType(item, "Column", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        return element;
    }

    /**
     * Style is delegated to writeGridVisualizationStyle; column styles are written as
     * VisualizationColumnStyle items inside VisualizationColumns.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGridVisualizationSettingsType(GridVisualizationSettings obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GridVisualizationSettingsType");

        // *** Element: VisualizationType
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: HideGrandTotals
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithBoolValue(obj.getHideGrandTotals(), "HideGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: FontSize
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFontSizeType(obj.getFontSize()), "FontSize", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Style
        NativeXmlUtility.appendChildIfNotNull(element,
                writeGridVisualizationStyle(obj.getStyle(), "Style", ownerDoc));

        // *** Element: VisualizationColumns
        if (obj.getVisualizationColumns() != null && obj.getVisualizationColumns().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("VisualizationColumns", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (VisualizationColumnStyle item : obj.getVisualizationColumns())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeVisualizationColumnStyleType(item, "VisualizationColumnStyle", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        return element;
    }
    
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

	/**
	 * Writes a number filter as a "NumberFilterType" element with FilterType, an optional
	 * SelectedValues list, then RuleType and Value.
	 */
	private static Element writeNumberFilterType(NumberFilter source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		// The xsi:type attribute names the concrete model type, so a reader can tell which
		// subclass an element of a shared base type holds.
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "NumberFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(source.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", document));
		// A null or empty list writes no SelectedValues element at all. A reader must therefore
		// treat a missing wrapper as an empty list. A list holding only null entries still writes
		// an empty wrapper.
		if (source.getSelectedValues() != null && source.getSelectedValues().size() > 0) {
			Element selectedValues = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (FilterValue filterValue : source.getSelectedValues()) {
				NativeXmlUtility.appendChildIfNotNull(selectedValues, writeFilterValueType(filterValue, "FilterValue", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, selectedValues);
		}
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeNumberRuleType(source.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}
	
	/**
	 * Writes number formatting settings, with enum fields routed through
	 * DashboardEnumSerialization so the XML carries their serialized names.
	 */
	private static Element writeNumberFormattingSpecType(NumberFormattingSpec source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "NumberFormattingSpecType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeNumberFormattingType(source.getFormatType()), "FormatType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(source.getDecimalDigits(), "DecimalDigits", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getShowGroupingSeparator(), "ShowGroupingSeparator", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getCurrencySymbol(), "CurrencySymbol", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeNegativeFormatType(source.getNegativeFormat()), "NegativeFormat", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getApplyMkFormat(), "ApplyMkFormat", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}
	
	/**
	 * Only the element and its xsi:type are written. The type name alone is what identifies an
	 * outliers transformation in the XML.
	 */
	private static Element writeOutliersTransformationType(OutliersTransformation source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "OutliersTransformationType");
		
		return element;
	}
	
	/**
	 * Writes a global filter fed by parameters. It shares its leading fields with the parent-child
	 * variant, but adds ExpansionParameters in place of the parent, child and root fields.
	 */
	private static Element writeParameterBasedHierarchyGlobalFilterType(ParameterBasedHierarchyGlobalFilter source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "ParameterBasedHierarchyGlobalFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getAllowMultipleSelection(), "AllowMultipleSelection", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getAllowEmptySelection(), "AllowEmptySelection", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getSortByLabel(), "SortByLabel", "http://www.lorvotor.com/2015/ReportPlus", document));
		// Selected items are appended straight under the filter element as repeated SelectedItem
		// children, with no wrapper element. This differs from the other lists in this class. An
		// empty list writes none.
		if (source.getSelectedItems() != null && source.getSelectedItems().size() > 0) {
			for (GlobalFilterSelectedItem globalFilterSelectedItem : source.getSelectedItems()) {
				NativeXmlUtility.appendChildIfNotNull(element, writeGlobalFilterSelectedItemType(globalFilterSelectedItem, "SelectedItem", document));
			}
		}
		NativeXmlUtility.appendChildIfNotNull(element, writeTabularDataSpecType(source.getDataSpec(), "DataSpec", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getSelectedFieldName(), "SelectedFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		// ExpansionParameters follows the same rule as the other wrapped lists: there is no
		// wrapper when the list is null or empty.
		if (source.getExpansionParameters() != null && source.getExpansionParameters().size() > 0) {
			Element expansionParameters = NativeXmlUtility.createElement("ExpansionParameters", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (ParameterMapping parameterMapping : source.getExpansionParameters()) {
				NativeXmlUtility.appendChildIfNotNull(expansionParameters, writeParameterMappingType(parameterMapping, "ParameterMapping", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, expansionParameters);
		}
		
		return element;
	}
	
	private static Element writeParameterBindingSourceType(ParameterBindingSource source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "ParameterBindingSourceType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getParameterName(), "ParameterName", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}
	
	/**
	 * No xsi:type is set here, unlike the polymorphic writers, so the element carries only its
	 * given name.
	 */
	private static Element writeParameterMappingType(ParameterMapping source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getParameterName(), "ParameterName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		// FixedValue is written through writeObject, because its runtime type is not fixed by this
		// model.
		NativeXmlUtility.appendChildIfNotNull(element, writeObject(source.getFixedValue(), "FixedValue", document));
		
		return element;
	}
	
	/**
	 * Writes a global filter built from a parent-child hierarchy. ParentFieldName and
	 * ChildFieldName name the linking fields, and RootParentValue is the parent value that marks
	 * top-level items.
	 */
	private static Element writeParentChildHierarchyGlobalFilterType(ParentChildHierarchyGlobalFilter source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "ParentChildHierarchyGlobalFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getAllowMultipleSelection(), "AllowMultipleSelection", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getAllowEmptySelection(), "AllowEmptySelection", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getSortByLabel(), "SortByLabel", "http://www.lorvotor.com/2015/ReportPlus", document));
		if (source.getSelectedItems() != null && source.getSelectedItems().size() > 0) {
			for (GlobalFilterSelectedItem globalFilterSelectedItem : source.getSelectedItems()) {
				NativeXmlUtility.appendChildIfNotNull(element, writeGlobalFilterSelectedItemType(globalFilterSelectedItem, "SelectedItem", document));
			}
		}
		NativeXmlUtility.appendChildIfNotNull(element, writeTabularDataSpecType(source.getDataSpec(), "DataSpec", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getSelectedFieldName(), "SelectedFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getParentFieldName(), "ParentFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getChildFieldName(), "ChildFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		// RootParentValue is an arbitrary object, so it goes through writeObject like FixedValue.
		NativeXmlUtility.appendChildIfNotNull(element, writeObject(source.getRootParentValue(), "RootParentValue", document));
		
		return element;
	}
	
	/**
	 * Writes a pivot data spec. Rows and Columns both use writeDimensionColumnSpecType and differ
	 * only in their wrapper and child names: "Rows"/"Row" and "Columns"/"Column".
	 */
	private static Element writePivotVisualizationDataSpecType(PivotVisualizationDataSpec source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "PivotVisualizationDataSpecType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(source.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
		// Each of the lists below is written only when non-null and non-empty. Callers reading the
		// XML see a missing wrapper, never an empty one, for such lists.
		if (source.getAdHocExpandedElements() != null && source.getAdHocExpandedElements().size() > 0) {
			Element adHocExpandedElements = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (AdHocExpandedElement adHocExpandedElement : source.getAdHocExpandedElements()) {
				NativeXmlUtility.appendChildIfNotNull(adHocExpandedElements, writeAdHocExpandedElementType(adHocExpandedElement, "AdHocExpandedElement", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, adHocExpandedElements);
		}
		if (source.getRows() != null && source.getRows().size() > 0) {
			Element rows = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec rowsDimensionColumnSpec : source.getRows()) {
				NativeXmlUtility.appendChildIfNotNull(rows, writeDimensionColumnSpecType(rowsDimensionColumnSpec, "Row", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, rows);
		}
		if (source.getColumns() != null && source.getColumns().size() > 0) {
			Element columns = NativeXmlUtility.createElement("Columns", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec columnsDimensionColumnSpec : source.getColumns()) {
				NativeXmlUtility.appendChildIfNotNull(columns, writeDimensionColumnSpecType(columnsDimensionColumnSpec, "Column", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, columns);
		}
		if (source.getValues() != null && source.getValues().size() > 0) {
			Element values = NativeXmlUtility.createElement("Values", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec valuesMeasureColumnSpec : source.getValues()) {
				// Each measure is written under the singular name "Value" inside the "Values"
				// wrapper.
				NativeXmlUtility.appendChildIfNotNull(values, writeMeasureColumnSpecType(valuesMeasureColumnSpec, "Value", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, values);
		}
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getShowGrandTotals(), "ShowGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}
	
	/**
	 * Writes pivot display settings. Style is delegated to writeGridVisualizationStyle, and column
	 * styles go under a VisualizationColumns wrapper.
	 */
	private static Element writePivotVisualizationSettingsType(PivotVisualizationSettings source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "PivotVisualizationSettingsType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getHideGrandTotals(), "HideGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFontSizeType(source.getFontSize()), "FontSize", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, writeGridVisualizationStyle(source.getStyle(), "Style", document));
		if (source.getVisualizationColumns() != null && source.getVisualizationColumns().size() > 0) {
			Element visualizationColumns = NativeXmlUtility.createElement("VisualizationColumns", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (VisualizationColumnStyle visualizationColumnStyle : source.getVisualizationColumns()) {
				NativeXmlUtility.appendChildIfNotNull(visualizationColumns, writeVisualizationColumnStyleType(visualizationColumnStyle, "VisualizationColumnStyle", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, visualizationColumns);
		}
		
		return element;
	}
	
	/**
	 * Dispatches on the name from NativeDataLayerUtility.getSerializationClassName rather than on
	 * instanceof. Each cast below holds only because that name matches the class. A new
	 * PostTransformation subclass needs its own branch here, or serializing it fails.
	 */
	private static Element writePostTransformationType(PostTransformation source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		// type is dereferenced without a null check, so this call must return a name for every
		// non-null source.
		String type = NativeDataLayerUtility.getSerializationClassName(source);
		if (type.equals("ForecastingTransformation")) {
			return writeForecastingTransformationType((ForecastingTransformation)source, elementName, document);
		} else if (type.equals("LinearRegressionTransformation")) {
			return writeLinearRegressionTransformationType((LinearRegressionTransformation)source, elementName, document);
		} else if (type.equals("MLPostTransformation")) {
			return writeMLPostTransformationType((MLPostTransformation)source, elementName, document);
		} else if (type.equals("OutliersTransformation")) {
			return writeOutliersTransformationType((OutliersTransformation)source, elementName, document);
		} else if (type.equals("TimeSeriesTransformation")) {
			return writeTimeSeriesTransformationType((TimeSeriesTransformation)source, elementName, document);
		} else {
			// An unrecognized subtype aborts serialization of the whole document instead of being
			// skipped. The message reports the Java simple class name, which may differ from the
			// serialization name that was compared above.
			throw new RuntimeException("Invalid element type: " + source.getClass().getSimpleName());
		}
	}
	
	/**
	 * Public entry point that wraps a widget together with its data source. Either child is left
	 * out when its getter returns null.
	 */
	public static Element writePublicWidgetType(PublicWidget source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(element, writeBaseDataSourceType(source.getDataSource(), "DataSource", document));
		NativeXmlUtility.appendChildIfNotNull(element, writeWidgetType(source.getWidget(), "Widget", document));
		
		return element;
	}
	
	/**
	 * Writes a quick filter as just FieldName and IsDynamic. No xsi:type is written, so the
	 * element's name alone identifies it.
	 */
	private static Element writeQuickFilterType(QuickFilter source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}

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
	/**
	 * Writes a sparkline data spec as an element carrying the given name. Null input returns null,
	 * which the callers' appendChildIfNotNull then drops, so an absent spec leaves no element at
	 * all.
	 */
	private static Element writeSparklineVisualizationDataSpecType(SparklineVisualizationDataSpec sparklineSelectorValue, String nameSpace, Document document)
	{
		if(sparklineSelectorValue == null)
			return null;

		// The nameSpace argument is the local element name, passed first, and the fixed URI is the
		// namespace; the same order is used for every createElement call in this class.
		Element rootElement = NativeXmlUtility.createElement(nameSpace, "http://www.lorvotor.com/2015/ReportPlus",document);
		// The xsi:type attribute names the schema type, so a reader can tell which model class to
		// build when elements of different types share one name.
		NativeXmlUtility.setAttribute(rootElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "SparklineVisualizationDataSpecType");

		// The children are appended in this fixed order, which sets their order in the output;
		// reordering these calls changes the document layout.
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(sparklineSelectorValue.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithIntValue(sparklineSelectorValue.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
		// A wrapper element is written only for a non-null, non-empty list, so null and empty both
		// leave the element out and a reader cannot tell them apart. A list holding only null
		// entries still yields an empty wrapper, since each null entry's writer returns null and
		// is skipped.
		if(sparklineSelectorValue.getAdHocExpandedElements() != null && sparklineSelectorValue.getAdHocExpandedElements().size() > 0)
		{
			Element adHocExpandedElementsNode = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (AdHocExpandedElement adHocExpandedElementsValue : sparklineSelectorValue.getAdHocExpandedElements())
			{
				NativeXmlUtility.appendChildIfNotNull(adHocExpandedElementsNode, writeAdHocExpandedElementType(adHocExpandedElementsValue, "AdHocExpandedElement", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, adHocExpandedElementsNode);
		}
		if(sparklineSelectorValue.getRows() != null && sparklineSelectorValue.getRows().size() > 0)
		{
			Element rowsNode = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec rowsValue : sparklineSelectorValue.getRows())
			{
				NativeXmlUtility.appendChildIfNotNull(rowsNode, writeDimensionColumnSpecType(rowsValue, "Row", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, rowsNode);
		}
		// Date is a single column spec rather than a list, so it is written directly with no
		// wrapper element and is omitted when null.
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeDimensionColumnSpecType(sparklineSelectorValue.getDate(), "Date", document));
		if(sparklineSelectorValue.getValue() != null && sparklineSelectorValue.getValue().size() > 0)
		{
			Element valueNode = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec valueValue : sparklineSelectorValue.getValue())
			{
				// The wrapper and each item are both named Value, so a reader must tell them apart
				// by nesting depth rather than by name.
				NativeXmlUtility.appendChildIfNotNull(valueNode, writeMeasureColumnSpecType(valueValue, "Value", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, valueNode);
		}
		// Enum values go through DashboardEnumSerialization to get their text form before being
		// written as element content.
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeIndicatorVisualizationType(sparklineSelectorValue.getIndicatorType()), "IndicatorType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithIntValue(sparklineSelectorValue.getNumberOfPeriods(), "NumberOfPeriods", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getShowIndicator(), "ShowIndicator", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}

	/**
	 * Writes sparkline display settings using the same null-returns-null rule, so callers can
	 * append the result without checking.
	 */
	private static Element writeSparklineVisualizationSettingsType(SparklineVisualizationSettings sparklineSelectorValue, String nameSpace, Document document)
	{
		if(sparklineSelectorValue == null)
			return null;

		Element rootElement = NativeXmlUtility.createElement(nameSpace, "http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "SparklineVisualizationSettingsType");

		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(sparklineSelectorValue.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getHideGrandTotals(), "HideGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFontSizeType(sparklineSelectorValue.getFontSize()), "FontSize", "http://www.lorvotor.com/2015/ReportPlus", document));
		// Style is handed to the grid style writer, so the sparkline settings share their style
		// element format with grid visualizations.
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeGridVisualizationStyle(sparklineSelectorValue.getStyle(), "Style", document));
		if(sparklineSelectorValue.getVisualizationColumns() != null && sparklineSelectorValue.getVisualizationColumns().size() > 0)
		{
			Element visualizationColumnsNode = NativeXmlUtility.createElement("VisualizationColumns", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (VisualizationColumnStyle visualizationColumnsValue : sparklineSelectorValue.getVisualizationColumns())
			{
				NativeXmlUtility.appendChildIfNotNull(visualizationColumnsNode, writeVisualizationColumnStyleType(visualizationColumnsValue, "VisualizationColumnStyle", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, visualizationColumnsNode);
		}
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeChartType(sparklineSelectorValue.getChartType()), "ChartType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getShowLastTwoValues(), "ShowLastTwoValues", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getShowDifference(), "ShowDifference", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getPositiveIsRed(), "PositiveIsRed", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}

	/**
	 * Writes a string filter: the filter kind, any selected values, the rule and a single
	 * free-text value, in that order.
	 */
	private static Element writeStringFilterType(StringFilter filterSelectorValue, String nameSpace, Document document)
	{
		if(filterSelectorValue == null)
			return null;

		Element rootElement = NativeXmlUtility.createElement(nameSpace, "http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "StringFilterType");

		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(filterSelectorValue.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", document));
		if(filterSelectorValue.getSelectedValues() != null && filterSelectorValue.getSelectedValues().size() > 0)
		{
			Element selectedValuesNode = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (FilterValue selectedValuesValue : filterSelectorValue.getSelectedValues())
			{
				NativeXmlUtility.appendChildIfNotNull(selectedValuesNode, writeFilterValueType(selectedValuesValue, "FilterValue", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, selectedValuesNode);
		}
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeStringRuleType(filterSelectorValue.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(filterSelectorValue.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}

	/**
	 * Entry point for any summarization field; it returns null for null input and otherwise
	 * delegates to the writer for the concrete type, passing the element name through unchanged.
	 */
	private static Element writeSummarizationBaseFieldType(SummarizationBaseField targetSummarizationField,String name,Document document)
	{
		if(targetSummarizationField==null){
			return null;
		}

		// Dispatch goes by the serialization class name rather than by instanceof, so each branch
		// must match the exact string that name utility returns; a subclass that reports another
		// name falls through to the exception below.
		String className=NativeDataLayerUtility.getSerializationClassName(targetSummarizationField);
		if(className.equals("SummarizationDateField"))
		{
			return writeSummarizationDateFieldType((SummarizationDateField)targetSummarizationField,name,document);
		}
		// check for SummarizationDimensionField
		else if(className.equals("SummarizationDimensionField"))
		{
			return writeSummarizationDimensionFieldType((SummarizationDimensionField)targetSummarizationField,name,document);
		}
		// check for SummarizationRegularField
		else if(className.equals("SummarizationRegularField"))
		{
			return writeSummarizationRegularFieldType((SummarizationRegularField)targetSummarizationField,name,document);
		}
		// check for SummarizationValueField
		else if(className.equals("SummarizationValueField"))
		{
			return writeSummarizationValueFieldType((SummarizationValueField)targetSummarizationField,name,document);
		}
		else
		{
			// Any field kind without a branch here stops the whole write with an unchecked
			// exception instead of being skipped, so a new summarization field type needs a case
			// added here.
			throw new RuntimeException("Invalid element type: " + targetSummarizationField.getClass().getSimpleName());
		}
	}
	/**
	 * Writes the same leading fields as the regular field writer, then adds the date aggregation
	 * and date formatting, so both types begin with the same child sequence.
	 */
	private static Element writeSummarizationDateFieldType(SummarizationDateField summarizationDateFieldValue,String nameSpace,Document document)
	{
		if(summarizationDateFieldValue==null){
			return null;
		}

		Element rootElement=NativeXmlUtility.createElement(nameSpace,"http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement,"type","http://www.w3.org/2001/XMLSchema-instance", "SummarizationDateFieldType");
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationDateFieldValue.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		// Drill-down and expanded items are written through the string array writer, so their
		// element layout follows that writer's rules for null or empty lists.
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeArrayOfString(summarizationDateFieldValue.getDrillDownElements(),"DrillDownElements",document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeArrayOfString(summarizationDateFieldValue.getExpandedItems(),"ExpandedItems",document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationDateFieldValue.getSortByField(), "SortByField", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(summarizationDateFieldValue.getDateAggregationType()),"DateAggregationType","http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeDateFormattingSpecType(summarizationDateFieldValue.getDateFormatting(),"DateFormatting",document));

		return rootElement;
	}
	/**
	 * Narrower dispatcher used for row and column entries, which take only dimension fields.
	 */
	private static Element writeSummarizationDimensionFieldType(SummarizationDimensionField targetSummarizationField,String name,Document document)
	{
		if(targetSummarizationField==null){
			return null;
		}

		// Only date and regular fields are allowed as row or column dimensions; a value field or
		// any other kind reaching this method throws, even though the base dispatcher would accept
		// it.
		String className=NativeDataLayerUtility.getSerializationClassName(targetSummarizationField);
		if(className.equals("SummarizationDateField"))
		{
			return writeSummarizationDateFieldType((SummarizationDateField)targetSummarizationField,name,document);
		}
		// check for SummarizationRegularField
		else if(className.equals("SummarizationRegularField"))
		{
			return writeSummarizationRegularFieldType((SummarizationRegularField)targetSummarizationField,name,document);
		}
		else
		{
			throw new RuntimeException("Invalid element type: " + targetSummarizationField.getClass().getSimpleName());
		}
	}
	/**
	 * Writes the plain dimension field: name, drill-down path, expanded items and sort field.
	 */
	private static Element writeSummarizationRegularFieldType(SummarizationRegularField summarizationRegularFieldValue,String nameSpace,Document document)
	{
		if(summarizationRegularFieldValue==null){
			return null;
		}

		Element rootElement=NativeXmlUtility.createElement(nameSpace,"http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement,"type","http://www.w3.org/2001/XMLSchema-instance", "SummarizationRegularFieldType");
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationRegularFieldValue.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeArrayOfString(summarizationRegularFieldValue.getDrillDownElements(),"DrillDownElements",document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeArrayOfString(summarizationRegularFieldValue.getExpandedItems(),"ExpandedItems",document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationRegularFieldValue.getSortByField(), "SortByField", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}
	/**
	 * Writes the pivot layout: grand total flags, ad hoc fields, then the rows, columns, values
	 * and expanded elements lists, each wrapped only when non-empty.
	 */
	private static Element writeSummarizationSpecType(SummarizationSpec summarizationSpecValue, String name, Document document)
	{
		if(summarizationSpecValue==null){
			return null;
		}

		// Unlike the other writers this one sets no xsi:type attribute, so the element carries
		// only its name and namespace.
		Element rootElement=NativeXmlUtility.createElement(name,"http://www.lorvotor.com/2015/ReportPlus",document);

		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(summarizationSpecValue.getHideGrandTotalRow(), "HideGrandTotalRow", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(summarizationSpecValue.getHideGrandTotalCol(), "HideGrandTotalCol", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationSpecValue.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
		if(summarizationSpecValue.getRows()!=null && summarizationSpecValue.getRows().size()>0){
			Element elementNode=NativeXmlUtility.createElement("Rows","http://www.lorvotor.com/2015/ReportPlus",document);
			for(SummarizationDimensionField valueSpecificField:summarizationSpecValue.getRows()){
				// Row and column children share the element name SummarizationField, so only the
				// xsi:type attribute that each writer sets tells a reader whether an entry is a
				// date or a regular field.
				NativeXmlUtility.appendChildIfNotNull(elementNode,writeSummarizationDimensionFieldType(valueSpecificField,"SummarizationField",document) );
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement,elementNode);
		}
		if(summarizationSpecValue.getColumns()!=null && summarizationSpecValue.getColumns().size()>0){
			Element elementNode=NativeXmlUtility.createElement("Columns","http://www.lorvotor.com/2015/ReportPlus",document);
			for(SummarizationDimensionField valueSpecificField:summarizationSpecValue.getColumns()){
				NativeXmlUtility.appendChildIfNotNull(elementNode,writeSummarizationDimensionFieldType(valueSpecificField,"SummarizationField",document) );
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement,elementNode);
		}
		if(summarizationSpecValue.getValues()!=null && summarizationSpecValue.getValues().size()>0){
			Element elementNode=NativeXmlUtility.createElement("Values","http://www.lorvotor.com/2015/ReportPlus",document);
			for(SummarizationValueField valueSpecificField:summarizationSpecValue.getValues()){
				// Value fields are written directly rather than through the base dispatcher, so
				// each entry always gets SummarizationValueFieldType as its type.
				NativeXmlUtility.appendChildIfNotNull(elementNode,writeSummarizationValueFieldType(valueSpecificField,"SummarizationValueField",document) );
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement,elementNode);
		}
		if(summarizationSpecValue.getAdHocExpandedElements()!=null && summarizationSpecValue.getAdHocExpandedElements().size()>0){
			Element elementNode=NativeXmlUtility.createElement("AdHocExpandedElements","http://www.lorvotor.com/2015/ReportPlus",document);
			for(AdHocExpandedElement valueSpecificAdHocExpandedElements:summarizationSpecValue.getAdHocExpandedElements()){
				NativeXmlUtility.appendChildIfNotNull(elementNode,writeAdHocExpandedElementType(valueSpecificAdHocExpandedElements,"AdHocExpandedElement",document) );
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement,elementNode);
		}

		return rootElement;

	}

	/**
	 * Writes a measure in the summarization. Formatting, conditional formatting and filter are
	 * nested elements that are left out when their writers return null.
	 */
	private static Element writeSummarizationValueFieldType(SummarizationValueField summarizationValueFieldValue,String nameSpace,Document document)
	{
		if(summarizationValueFieldValue==null){
			return null;
		}

		Element rootElement=NativeXmlUtility.createElement(nameSpace,"http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement,"type","http://www.w3.org/2001/XMLSchema-instance", "SummarizationValueFieldType");
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationValueFieldValue.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationValueFieldValue.getFieldLabel(), "FieldLabel", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(summarizationValueFieldValue.getIsHidden(), "IsHidden", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeAggregationType(summarizationValueFieldValue.getAggregationType()), "AggregationType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(summarizationValueFieldValue.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", document));
		// IsCalculated and Expression are written independently of each other, so an expression is
		// kept in the output even when the flag is false.
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(summarizationValueFieldValue.getIsCalculated(), "IsCalculated", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationValueFieldValue.getExpression(), "Expression", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeFormattingSpecType(summarizationValueFieldValue.getFormatting(), "Formatting", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeConditionalFormattingSpecType(summarizationValueFieldValue.getConditionalFormatting(), "ConditionalFormatting", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeFilterType(summarizationValueFieldValue.getFilter(), "Filter", document));

		return rootElement;
	}
	/**
	 * A tabular column is written with only its field name; any other state on the spec is not
	 * part of this element.
	 */
	private static Element writeTabularColumnSpecType(TabularColumnSpec tabularColumnSpecValue,String nameSpace,Document document)
	{
		if(tabularColumnSpecValue == null)
			return null;

		Element rootElement = NativeXmlUtility.createElement(nameSpace, "http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "TabularColumnSpecType");

		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(tabularColumnSpecValue.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}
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
	/**************************************** Write Static Methods *********************************/

	private static Element writeVisualizationColumnStyleType(VisualizationColumnStyle element, String elementName, Document doc)
	{
		// A null style yields no element, and the caller's appendChildIfNotNull then leaves the
		// parent without this child.
		if (element == null)
			return null; // return no element for null value
		
		// The tag name comes from the caller, so the same style type can be written under whatever
		// element name the parent's slot uses.
		Element xmlElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		// create and append child component elements
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(element.getColumnName(), "ColumnName", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(element.getWidth(), "Width", "http://www.lorvotor.com/2015/ReportPlus", doc));
		// The alignment enum is turned into its text form by DashboardEnumSerialization before
		// being written, so the XML holds that text rather than the Java enum name.
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTextAlignment(element.getTextAlignment()), "TextAlignment", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		// return generated XML element
		return xmlElement;
	}
	
	/**
	 * Dispatch uses the exact serialization class name, not instanceof. A subclass only serializes
	 * if its own name is listed here, and the order of the checks does not matter. Base types such
	 * as IndicatorBaseVisualizationDataSpec are listed too, so an instance of the base class
	 * itself can be written. Any other name throws, and the message reports the Java simple class
	 * name, which may differ from the serialization name that was matched against.
	 */
	private static Element writeVisualizationDataSpecType(VisualizationDataSpec element, String elementName, Document doc)
	{
		// first ensure that we have an element
		if (element == null)
			return null; // return no element for null value
		
		// determine type of element
		String localType = NativeDataLayerUtility.getSerializationClassName(element);
		
		// create and write appropriate type of element
		if (localType.equals("AssetVisualizationDataSpec"))
			return writeAssetVisualizationDataSpecType((AssetVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("BubbleVisualizationDataSpec"))
			return writeBubbleVisualizationDataSpecType((BubbleVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("CategoryVisualizationDataSpec"))
			return writeCategoryVisualizationDataSpecType((CategoryVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("ChoroplethMapVisualizationDataSpec"))
			return writeChoroplethMapVisualizationDataSpecType((ChoroplethMapVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("CompositeChartVisualizationDataSpec"))
			return writeCompositeChartVisualizationDataSpecType((CompositeChartVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("FinancialVisualizationDataSpec"))
			return writeFinancialVisualizationDataSpecType((FinancialVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("GridVisualizationDataSpec"))
			return writeGridVisualizationDataSpecType((GridVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("HierarchyVisualizationDataSpec"))
			return writeHierarchyVisualizationDataSpecType((HierarchyVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("IndicatorBaseVisualizationDataSpec"))
			return writeIndicatorBaseVisualizationDataSpecType((IndicatorBaseVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("IndicatorTargetVisualizationDataSpec"))
			return writeIndicatorTargetVisualizationDataSpecType((IndicatorTargetVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("IndicatorVisualizationDataSpec"))
			return writeIndicatorVisualizationDataSpecType((IndicatorVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("LabelsVisualizationDataSpec"))
			return writeLabelsVisualizationDataSpecType((LabelsVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("LinearGaugeVisualizationDataSpec"))
			return writeLinearGaugeVisualizationDataSpecType((LinearGaugeVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("PivotVisualizationDataSpec"))
			return writePivotVisualizationDataSpecType((PivotVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("ScatterMapVisualizationDataSpec"))
			return writeScatterMapVisualizationDataSpecType((ScatterMapVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("ScatterVisualizationDataSpec"))
			return writeScatterVisualizationDataSpecType((ScatterVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SingleGaugeVisualizationDataSpec"))
			return writeSingleGaugeVisualizationDataSpecType((SingleGaugeVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SingleValueCategoryVisualizationDataSpec"))
			return writeSingleValueCategoryVisualizationDataSpecType((SingleValueCategoryVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SingleValueLabelsVisualizationDataSpec"))
			return writeSingleValueLabelsVisualizationDataSpecType((SingleValueLabelsVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SingleValueVisualizationDataSpec"))
			return writeSingleValueVisualizationDataSpecType((SingleValueVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SparklineVisualizationDataSpec"))
			return writeSparklineVisualizationDataSpecType((SparklineVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("TimeSeriesVisualizationDataSpec"))
			return writeTimeSeriesVisualizationDataSpecType((TimeSeriesVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("TreeMapVisualizationDataSpec"))
			return writeTreeMapVisualizationDataSpecType((TreeMapVisualizationDataSpec)element, elementName, doc);
		else
			throw new RuntimeException("Invalid element type: " + element.getClass().getSimpleName());
	}
	
	/**
	 * Same dispatch rule as for data specs: an exact serialization-name match picks the writer,
	 * base settings types like MapBaseVisualizationSettings and GeoMapBaseVisualizationSettings
	 * have their own branch, and an unlisted type throws instead of being skipped.
	 */
	private static Element writeVisualizationSettingsType(VisualizationSettings element, String elementName, Document doc)
	{
		// first ensure that we have an element
		if (element == null)
			return null; // return no element for null value
		
		// determine type of element
		String localType = NativeDataLayerUtility.getSerializationClassName(element);
		
		// create and write appropriate type of element
		if (localType.equals("AssetVisualizationSettings"))
			return writeAssetVisualizationSettingsType((AssetVisualizationSettings)element, elementName, doc);
		else if (localType.equals("ChartVisualizationSettings"))
			return writeChartVisualizationSettingsType((ChartVisualizationSettings)element, elementName, doc);
		else if (localType.equals("ChoroplethMapVisualizationSettings"))
			return writeChoroplethMapVisualizationSettingsType((ChoroplethMapVisualizationSettings)element, elementName, doc);
		else if (localType.equals("DIYVisualizationSettings"))
			return writeDIYVisualizationSettingsType((DIYVisualizationSettings)element, elementName, doc);
		else if (localType.equals("GaugeVisualizationSettings"))
			return writeGaugeVisualizationSettingsType((GaugeVisualizationSettings)element, elementName, doc);
		else if (localType.equals("GeoMapBaseVisualizationSettings"))
			return writeGeoMapBaseVisualizationSettingsType((GeoMapBaseVisualizationSettings)element, elementName, doc);
		else if (localType.equals("GridVisualizationSettings"))
			return writeGridVisualizationSettingsType((GridVisualizationSettings)element, elementName, doc);
		else if (localType.equals("HeatMapVisualizationSettings"))
			return writeHeatMapVisualizationSettingsType((HeatMapVisualizationSettings)element, elementName, doc);
		else if (localType.equals("IndicatorTargetVisualizationSettings"))
			return writeIndicatorTargetVisualizationSettingsType((IndicatorTargetVisualizationSettings)element, elementName, doc);
		else if (localType.equals("IndicatorVisualizationSettings"))
			return writeIndicatorVisualizationSettingsType((IndicatorVisualizationSettings)element, elementName, doc);
		else if (localType.equals("MapBaseVisualizationSettings"))
			return writeMapBaseVisualizationSettingsType((MapBaseVisualizationSettings)element, elementName, doc);
		else if (localType.equals("MapVisualizationSettings"))
			return writeMapVisualizationSettingsType((MapVisualizationSettings)element, elementName, doc);
		else if (localType.equals("PivotVisualizationSettings"))
			return writePivotVisualizationSettingsType((PivotVisualizationSettings)element, elementName, doc);
		else if (localType.equals("ScatterMapVisualizationSettings"))
			return writeScatterMapVisualizationSettingsType((ScatterMapVisualizationSettings)element, elementName, doc);
		else if (localType.equals("ScriptVisualizationSettings"))
			return writeScriptVisualizationSettingsType((ScriptVisualizationSettings)element, elementName, doc);
		else if (localType.equals("SingleRowVisualizationSettings"))
			return writeSingleRowVisualizationSettingsType((SingleRowVisualizationSettings)element, elementName, doc);
		else if (localType.equals("SparklineVisualizationSettings"))
			return writeSparklineVisualizationSettingsType((SparklineVisualizationSettings)element, elementName, doc);
		else if (localType.equals("TextBoxVisualizationSettings"))
			return writeTextBoxVisualizationSettingsType((TextBoxVisualizationSettings)element, elementName, doc);
		else if (localType.equals("TreeMapVisualizationSettings"))
			return writeTreeMapVisualizationSettingsType((TreeMapVisualizationSettings)element, elementName, doc);
		else
			throw new RuntimeException("Invalid element type: " + element.getClass().getSimpleName());
	}
	
	/**
	 * Children are appended in the order written here, and that is the order they take in the
	 * output XML. Keep the sequence when adding or moving fields.
	 */
	private static Element writeWidgetType(Widget element, String elementName, Document doc)
	{
		// A null widget yields no element, so the caller omits it from its parent.
		if (element == null)
			return null; // return no element for null value
		
		Element xmlElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		// create and append child component elements
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(element.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithIntValue(element.getRowSpan(), "RowSpan", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithIntValue(element.getColumnSpan(), "ColumnSpan", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithBoolValue(element.getIsTitleVisible(), "IsTitleVisible", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(element.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", doc));
		// The nested writers follow the same null rule, so a widget with no data spec, settings or
		// actions model simply has no such child element.
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeDataSpecType(element.getDataSpec(), "DataSpec", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeVisualizationSettingsType(element.getVisualizationSettings(), "VisualizationSettings", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeVisualizationDataSpecType(element.getVisualizationDataSpec(), "VisualizationDataSpec", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeActionsModelType(element.getActionsModel(), "ActionsModel", doc));
		
		// A null list and an empty list both produce no PostTransformations element, so a reader
		// cannot tell the two apart.
		if (element.getPostTransformations() != null && element.getPostTransformations().size() > 0)
		{
			// The wrapper and item tag names are fixed here, unlike the top-level element name,
			// which comes from the caller.
			Element listXmlElement = NativeXmlUtility.createElement("PostTransformations", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			// A null entry in the list is skipped, because its writer returns null. The written
			// list can therefore be shorter than the model's list.
			for (PostTransformation listItem : element.getPostTransformations())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writePostTransformationType(listItem, "PostTransformation", doc));
			
			// The wrapper always exists at this point; appendChildIfNotNull is used only to keep
			// every append the same.
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		// return generated XML element
		return xmlElement;
	}
	
	/**
	 * Unlike the other writers in this file, this one marks its element with xsi:type. This lets a
	 * reader choose the concrete data spec type from an element whose name alone does not identify
	 * it.
	 */
	private static Element writeXmlaDataSpecType(XmlaDataSpec element, String elementName, Document doc)
	{
		// A null spec yields no element, so the parent omits the DataSpec child entirely.
		if (element == null)
			return null; // return no element for null value
		
		Element xmlElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		// The attribute is placed in the XML Schema instance namespace, so it serializes as the
		// standard xsi:type attribute. The value must match the type name the reader expects.
		NativeXmlUtility.setAttribute(xmlElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaDataSpecType");
		
		// create and append child component elements
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeBaseDataSourceItemType(element.getDataSourceItem(), "DataSourceItem", doc));
		// The scalar and binding children come before the list wrappers, fixing their order in the
		// output.
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithIntValue(element.getExpiration(), "Expiration", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeDataSpecBindingsType(element.getBindings(), "Bindings", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithBoolValue(element.getShowGrandTotals(), "ShowGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		// Each list is written only when it is non-null and non-empty. An empty list leaves no
		// wrapper, the same as a null one.
		if (element.getRows() != null && element.getRows().size() > 0)
		{
			// Rows, Columns, Filters and DataFilters all use the same item tag,
			// XmlaDimensionElement. Only the wrapper name tells their roles apart, so the wrappers
			// must stay distinct.
			Element listXmlElement = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			// Null dimension entries are dropped, because the item writer returns null for them.
			for (XmlaDimensionElement listItem : element.getRows())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaDimensionElementType(listItem, "XmlaDimensionElement", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		if (element.getColumns() != null && element.getColumns().size() > 0)
		{
			Element listXmlElement = NativeXmlUtility.createElement("Columns", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaDimensionElement listItem : element.getColumns())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaDimensionElementType(listItem, "XmlaDimensionElement", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		// Measures use their own item tag, XmlaMeasure, and their own writer, unlike the dimension
		// lists around them.
		if (element.getMeasures() != null && element.getMeasures().size() > 0)
		{
			Element listXmlElement = NativeXmlUtility.createElement("Measures", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaMeasure listItem : element.getMeasures())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaMeasureType(listItem, "XmlaMeasure", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		// Filters and DataFilters are separate wrappers holding the same item type. Writing an
		// item into the wrong one changes its meaning on read even though the item XML is
		// identical.
		if (element.getFilters() != null && element.getFilters().size() > 0)
		{
			Element listXmlElement = NativeXmlUtility.createElement("Filters", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaDimensionElement listItem : element.getFilters())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaDimensionElementType(listItem, "XmlaDimensionElement", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		if (element.getDataFilters() != null && element.getDataFilters().size() > 0)
		{
			Element listXmlElement = NativeXmlUtility.createElement("DataFilters", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaDimensionElement listItem : element.getDataFilters())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaDimensionElementType(listItem, "XmlaDimensionElement", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		// return generated XML element
		return xmlElement;
	}
    /**
     * Writes a date filter under the caller's element name. A null filter returns null, so the
     * caller adds nothing.
     */
    private static Element writeXmlaDateFilterType(XmlaDateFilter xmlaDateFilter, String elementName, Document document)
	{
        if (xmlaDateFilter == null)
            return null;

        Element xmlaDateFilterElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		// The xsi:type attribute names the concrete schema type. The element name comes from the
		// caller and does not say which type was written.
		NativeXmlUtility.setAttribute(xmlaDateFilterElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaDateFilterType");

		Element filterTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(xmlaDateFilter.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, filterTypeElement);

        // A null list and an empty list are treated alike: no SelectedValues wrapper is written at
        // all, rather than an empty one.
        if (xmlaDateFilter.getSelectedValues() != null && xmlaDateFilter.getSelectedValues().size() > 0)
		{
			Element selectedValuesElement = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (FilterValue filterValue : xmlaDateFilter.getSelectedValues())
			{
				Element filterValueElement = writeFilterValueType(filterValue, "FilterValue", document);
				NativeXmlUtility.appendChildIfNotNull(selectedValuesElement, filterValueElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, selectedValuesElement);
		}

		Element ruleTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateRuleType(xmlaDateFilter.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, ruleTypeElement);

		Element customDateRangeElement = writeDateRangeType(xmlaDateFilter.getCustomDateRange(), "CustomDateRange", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, customDateRangeElement);

		Element includeTodayElement = NativeXmlUtility.createElementWithBoolValue(xmlaDateFilter.getIncludeToday(), "IncludeToday", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, includeTodayElement);

        return xmlaDateFilterElement;
	}

    /**
     * Writes whichever concrete dimension element the model holds, under the element name the
     * caller chose. The concrete type is chosen from
     * NativeDataLayerUtility.getSerializationClassName, not from instanceof. A null input returns
     * null and writes nothing.
     */
    private static Element writeXmlaDimensionElementType(XmlaDimensionElement xmlaDimensionElement, String elementName, Document document)
	{
        if (xmlaDimensionElement == null)
            return null;

        // Each cast below holds only if the serialization class name matches the object's real
        // class. A subclass that reports one of these names without extending that type fails with
        // ClassCastException.
        String serializationClassName = NativeDataLayerUtility.getSerializationClassName(xmlaDimensionElement);

        if (serializationClassName.equals("XmlaDimension"))
            return writeXmlaDimensionType((XmlaDimension)xmlaDimensionElement, elementName, document);

		if (serializationClassName.equals("XmlaHierarchyLevel"))
            return writeXmlaHierarchyLevelType((XmlaHierarchyLevel)xmlaDimensionElement, elementName, document);

		if (serializationClassName.equals("XmlaHierarchy"))
            return writeXmlaHierarchyType((XmlaHierarchy)xmlaDimensionElement, elementName, document);

		if (serializationClassName.equals("XmlaSet"))
            return writeXmlaSetType((XmlaSet)xmlaDimensionElement, elementName, document);

        // Any element type other than the four names above stops serialization of the whole
        // document. The message reports the Java simple name, which is not necessarily the
        // serialization name that failed to match.
        throw new RuntimeException("Invalid element type: " + xmlaDimensionElement.getClass().getSimpleName());
	}

    /**
     * Writes a dimension with xsi:type XmlaDimensionType. Its children, from UniqueName through
     * Properties, follow the same sequence as writeXmlaHierarchyLevelType. A field added to one
     * usually needs the same place in the other.
     */
    private static Element writeXmlaDimensionType(XmlaDimension xmlaDimension, String elementName, Document document)
	{
        if (xmlaDimension == null)
            return null;

        Element xmlaDimensionElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(xmlaDimensionElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaDimensionType");

		Element uniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, uniqueNameElement);

		Element captionElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, captionElement);

		Element userCaptionElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, userCaptionElement);

		Element dimensionUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, dimensionUniqueNameElement);

		Element dimensionTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaDimensionEnumType(xmlaDimension.getDimensionType()), "DimensionType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, dimensionTypeElement);

		Element drillDownElementsElement = writeArrayOfString(xmlaDimension.getDrillDownElements(), "DrillDownElements", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, drillDownElementsElement);

		Element sortingElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(xmlaDimension.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, sortingElement);

		Element fieldSortingByLabelElement = NativeXmlUtility.createElementWithBoolValue(xmlaDimension.getFieldSortingByLabel(), "FieldSortingByLabel", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, fieldSortingByLabelElement);

		Element xmlaFilterElement = writeXmlaFilterType(xmlaDimension.getXmlaFilter(), "XmlaFilter", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, xmlaFilterElement);

		Element fullyExpandedLevelsElement = NativeXmlUtility.createElementWithIntValue(xmlaDimension.getFullyExpandedLevels(), "FullyExpandedLevels", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, fullyExpandedLevelsElement);

		Element expandedItemsElement = writeArrayOfString(xmlaDimension.getExpandedItems(), "ExpandedItems", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, expandedItemsElement);

		Element dateAggregationTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(xmlaDimension.getDateAggregationType()), "DateAggregationType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, dateAggregationTypeElement);

		Element dateFiscalYearStartMonthElement = NativeXmlUtility.createElementWithIntValue(xmlaDimension.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, dateFiscalYearStartMonthElement);

        // The DrillDownMembers wrapper appears only when there is at least one member. Each member
        // is written as its own DrillDownMember child, in list order.
        if (xmlaDimension.getDrillDownMembers() != null && xmlaDimension.getDrillDownMembers().size() > 0)
		{
			Element drillDownMembersElement = NativeXmlUtility.createElement("DrillDownMembers", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (XmlaMember xmlaMember : xmlaDimension.getDrillDownMembers())
			{
				Element drillDownMemberElement = writeXmlaMemberType(xmlaMember, "DrillDownMember", document);
				NativeXmlUtility.appendChildIfNotNull(drillDownMembersElement, drillDownMemberElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, drillDownMembersElement);
		}

		// The properties dictionary becomes Properties/Property children, each with a Name and a
		// Value. A null or zero-count dictionary writes no Properties element. Properties are
		// written in the order getAllKeys returns the keys.
		if (xmlaDimension.getProperties() != null && xmlaDimension.getProperties().getCount() > 0)
		{
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (String key : xmlaDimension.getProperties().getAllKeys())
			{
				Element propertyElement = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", document);

				// The key is written through writeObject so that it takes the same form as other
				// object values. The value is looked up again from the dictionary by that key.
				Element nameElement = writeObject(key, "Name", document, false);
				NativeXmlUtility.appendChildIfNotNull(propertyElement, nameElement);

				Element valueElement = writeDictionaryObject(xmlaDimension.getProperties(), key, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(propertyElement, valueElement);

				NativeXmlUtility.appendChildIfNotNull(propertiesElement, propertyElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, propertiesElement);
		}

		// DefaultHierarchy comes last, after Properties, and is the only child that differs from a
		// hierarchy level's children.
		Element defaultHierarchyElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getDefaultHierarchy(), "DefaultHierarchy", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, defaultHierarchyElement);

        return xmlaDimensionElement;
	}

    /**
     * Same name-based dispatch as writeXmlaDimensionElementType, covering only the number and
     * string rule types. A null rule returns null, and any other rule type throws.
     */
    private static Element writeXmlaFilterRuleType(XmlaFilterRule xmlaFilterRule, String elementName, Document document)
	{
        if (xmlaFilterRule == null)
            return null;

        String serializationClassName = NativeDataLayerUtility.getSerializationClassName(xmlaFilterRule);

        if (serializationClassName.equals("XmlaNumberFilterRule"))
            return writeXmlaNumberFilterRuleType((XmlaNumberFilterRule)xmlaFilterRule, elementName, document);

		if (serializationClassName.equals("XmlaStringFilterRule"))
            return writeXmlaStringFilterRuleType((XmlaStringFilterRule)xmlaFilterRule, elementName, document);

        throw new RuntimeException("Invalid element type: " + xmlaFilterRule.getClass().getSimpleName());
	}

    /**
     * Writes the filter attached to a dimension or level. It sets no xsi:type, unlike the typed
     * element writers here. A null filter returns null, so the owning element simply has no
     * XmlaFilter child.
     */
    private static Element writeXmlaFilterType(XmlaFilter xmlaFilter, String elementName, Document document)
	{
        if (xmlaFilter == null)
            return null;

        Element xmlaFilterElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);

		Element filterElement = writeFilterType(xmlaFilter.getFilter(), "Filter", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, filterElement);

		Element uniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaFilter.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, uniqueNameElement);

		Element dataTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDataType(xmlaFilter.getDataType()), "DataType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, dataTypeElement);

		Element elementTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaElementType(xmlaFilter.getElementType()), "ElementType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, elementTypeElement);

		Element isDynamicElement = NativeXmlUtility.createElementWithBoolValue(xmlaFilter.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, isDynamicElement);

        return xmlaFilterElement;
	}

    /**
     * Writes a global filter with xsi:type XmlaGlobalFilterType. A null filter returns null.
     */
    private static Element writeXmlaGlobalFilterType(XmlaGlobalFilter xmlaGlobalFilter, String elementName, Document document)
	{
        if (xmlaGlobalFilter == null)
            return null;

        Element xmlaGlobalFilterElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(xmlaGlobalFilterElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaGlobalFilterType");

		Element idElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, idElement);

		Element titleElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, titleElement);

		Element isDynamicElement = NativeXmlUtility.createElementWithBoolValue(xmlaGlobalFilter.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, isDynamicElement);

		Element allowMultipleSelectionElement = NativeXmlUtility.createElementWithBoolValue(xmlaGlobalFilter.getAllowMultipleSelection(), "AllowMultipleSelection", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, allowMultipleSelectionElement);

		Element allowEmptySelectionElement = NativeXmlUtility.createElementWithBoolValue(xmlaGlobalFilter.getAllowEmptySelection(), "AllowEmptySelection", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, allowEmptySelectionElement);

		Element sortByLabelElement = NativeXmlUtility.createElementWithBoolValue(xmlaGlobalFilter.getSortByLabel(), "SortByLabel", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, sortByLabelElement);

        // Selected items are not grouped under a wrapper. Each one becomes a SelectedItem child
        // directly under the filter element, placed after SortByLabel and before DataSourceItem. A
        // null or empty list writes none.
        if (xmlaGlobalFilter.getSelectedItems() != null && xmlaGlobalFilter.getSelectedItems().size() > 0)
		{
            for (GlobalFilterSelectedItem globalFilterSelectedItem : xmlaGlobalFilter.getSelectedItems())
			{
				Element selectedItemElement = writeGlobalFilterSelectedItemType(globalFilterSelectedItem, "SelectedItem", document);
				NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, selectedItemElement);
			}
		}

		// The data source item goes through the general base-type writer, which decides its
		// concrete type.
		Element dataSourceItemElement = writeBaseDataSourceItemType(xmlaGlobalFilter.getDataSourceItem(), "DataSourceItem", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, dataSourceItemElement);

		// The dimension, hierarchy, level and measure unique names are each written separately.
		// Any that are null are left out without affecting the others.
		Element dimensionUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, dimensionUniqueNameElement);

		Element hierarchyUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getHierarchyUniqueName(), "HierarchyUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, hierarchyUniqueNameElement);

		Element levelUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getLevelUniqueName(), "LevelUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, levelUniqueNameElement);

		Element measureUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getMeasureUniqueName(), "MeasureUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, measureUniqueNameElement);

        return xmlaGlobalFilterElement;
	}

    /**
     * Writes a hierarchy level with xsi:type XmlaHierarchyLevelType. The children up to Properties
     * match writeXmlaDimensionType in both content and order.
     */
    private static Element writeXmlaHierarchyLevelType(XmlaHierarchyLevel xmlaHierarchyLevel, String elementName, Document document)
	{
        if (xmlaHierarchyLevel == null)
            return null;

        Element xmlaHierarchyLevelElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(xmlaHierarchyLevelElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaHierarchyLevelType");

		Element uniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, uniqueNameElement);

		Element captionElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, captionElement);

		Element userCaptionElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, userCaptionElement);

		Element dimensionUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, dimensionUniqueNameElement);

		Element dimensionTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaDimensionEnumType(xmlaHierarchyLevel.getDimensionType()), "DimensionType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, dimensionTypeElement);

		Element drillDownElementsElement = writeArrayOfString(xmlaHierarchyLevel.getDrillDownElements(), "DrillDownElements", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, drillDownElementsElement);

		Element sortingElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(xmlaHierarchyLevel.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, sortingElement);

		Element fieldSortingByLabelElement = NativeXmlUtility.createElementWithBoolValue(xmlaHierarchyLevel.getFieldSortingByLabel(), "FieldSortingByLabel", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, fieldSortingByLabelElement);

		Element xmlaFilterElement = writeXmlaFilterType(xmlaHierarchyLevel.getXmlaFilter(), "XmlaFilter", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, xmlaFilterElement);

		Element fullyExpandedLevelsElement = NativeXmlUtility.createElementWithIntValue(xmlaHierarchyLevel.getFullyExpandedLevels(), "FullyExpandedLevels", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, fullyExpandedLevelsElement);

		Element expandedItemsElement = writeArrayOfString(xmlaHierarchyLevel.getExpandedItems(), "ExpandedItems", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, expandedItemsElement);

		Element dateAggregationTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(xmlaHierarchyLevel.getDateAggregationType()), "DateAggregationType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, dateAggregationTypeElement);

		Element dateFiscalYearStartMonthElement = NativeXmlUtility.createElementWithIntValue(xmlaHierarchyLevel.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, dateFiscalYearStartMonthElement);

        // As for dimensions, the DrillDownMembers wrapper is written only for a non-empty list,
        // with one DrillDownMember per entry in list order.
        if (xmlaHierarchyLevel.getDrillDownMembers() != null && xmlaHierarchyLevel.getDrillDownMembers().size() > 0)
		{
			Element drillDownMembersElement = NativeXmlUtility.createElement("DrillDownMembers", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (XmlaMember xmlaMember : xmlaHierarchyLevel.getDrillDownMembers())
			{
				Element drillDownMemberElement = writeXmlaMemberType(xmlaMember, "DrillDownMember", document);
				NativeXmlUtility.appendChildIfNotNull(drillDownMembersElement, drillDownMemberElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, drillDownMembersElement);
		}

		// The dictionary is handled the same way as in writeXmlaDimensionType: no Properties
		// element when it is null or has zero entries, and Properties are written in the order
		// getAllKeys returns the keys.
		if (xmlaHierarchyLevel.getProperties() != null && xmlaHierarchyLevel.getProperties().getCount() > 0)
		{
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (String key : xmlaHierarchyLevel.getProperties().getAllKeys())
			{
				Element propertyElement = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", document);

				Element nameElement = writeObject(key, "Name", document, false);
				NativeXmlUtility.appendChildIfNotNull(propertyElement, nameElement);

				Element valueElement = writeDictionaryObject(xmlaHierarchyLevel.getProperties(), key, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(propertyElement, valueElement);

				NativeXmlUtility.appendChildIfNotNull(propertiesElement, propertyElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, propertiesElement);
		}

		// These three level-only children come after Properties, where a dimension writes
		// DefaultHierarchy instead.
		Element hierarchyUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getHierarchyUniqueName(), "HierarchyUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, hierarchyUniqueNameElement);

		// LevelNumber and Cardinality are written as ints using createElementWithIntValue, not as
		// strings.
		Element levelNumberElement = NativeXmlUtility.createElementWithIntValue(xmlaHierarchyLevel.getLevelNumber(), "LevelNumber", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, levelNumberElement);

		Element cardinalityElement = NativeXmlUtility.createElementWithIntValue(xmlaHierarchyLevel.getCardinality(), "Cardinality", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, cardinalityElement);

        return xmlaHierarchyLevelElement;
	}
	private static Element writeXmlaHierarchyType(XmlaHierarchy obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		// xsi:type names the concrete type, so a reader can tell a hierarchy apart from other
		// subtypes written under the same element name. The set and filter-rule writers below do
		// the same. Measures and members carry no xsi:type.
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaHierarchyType");
		
		// Children are appended in this fixed order, which is the order they appear in the output.
		// Inserting a new field elsewhere changes the document layout that readers see.
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		// Enum-valued fields are turned into text through DashboardEnumSerialization, so the XML
		// carries that class's names, not Java enum names or ordinals.
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaDimensionEnumType(obj.getDimensionType()), "DimensionType", "http://www.lorvotor.com/2015/ReportPlus", doc));
									
		NativeXmlUtility.appendChildIfNotNull(result, writeArrayOfString(obj.getDrillDownElements(), "DrillDownElements", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(obj.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		// Bool and int fields use the typed helpers. Whether a default value still produces an
		// element is decided by NativeXmlUtility, not here.
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(obj.getFieldSortingByLabel(), "FieldSortingByLabel", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		NativeXmlUtility.appendChildIfNotNull(result, writeXmlaFilterType(obj.getXmlaFilter(), "XmlaFilter", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getFullyExpandedLevels(), "FullyExpandedLevels", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, writeArrayOfString(obj.getExpandedItems(), "ExpandedItems", doc));
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(obj.getDateAggregationType()), "DateAggregationType", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", doc));
								
		// DrillDownMembers is skipped for a null or empty list. A list holding only null members
		// still yields an empty DrillDownMembers element, because each null member writes nothing
		// but the container is appended anyway.
		if (obj.getDrillDownMembers() != null && obj.getDrillDownMembers().size() > 0) {
			Element members = NativeXmlUtility.createElement("DrillDownMembers", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaMember el : obj.getDrillDownMembers()) {
				NativeXmlUtility.appendChildIfNotNull(members, writeXmlaMemberType(el, "DrillDownMember", doc));
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, members);
		}
		
		// Properties is written only when the dictionary has at least one entry, so a null
		// dictionary and an empty one produce the same XML. Property elements follow the order of
		// getAllKeys.
		if (obj.getProperties() != null && obj.getProperties().getCount() > 0) {
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (String key : obj.getProperties().getAllKeys()) {
				Element property = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
				// The name is always a String, so it is written without xsi:type. The value is
				// written with its type so a reader can rebuild the typed dictionary entry.
				NativeXmlUtility.appendChildIfNotNull(property, writeObject(key, "Name", doc, false));
								
				NativeXmlUtility.appendChildIfNotNull(property, writeDictionaryObject(obj.getProperties(), key, "Value", doc));
							
				NativeXmlUtility.appendChildIfNotNull(propertiesElement, property);
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, propertiesElement);
		}
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getOrigin(), "Origin", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDescription(), "Description", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCardinality(), "Cardinality", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDisplayFolder(), "DisplayFolder", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getAllMember(), "AllMember", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDefaultMember(), "DefaultMember", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		return result;
	}
	
	/**
	 * A measure carries no xsi:type attribute and adds formatting, conditional formatting and
	 * expression fields that hierarchies do not have.
	 */
	private static Element writeXmlaMeasureType(XmlaMeasure obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(obj.getIsHidden(), "IsHidden", "http://www.lorvotor.com/2015/ReportPlus", doc));
								
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDisplayFolder(), "DisplayFolder", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getMeasureGroupName(), "MeasureGroupName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", doc));
									
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(obj.getIsCalculated(), "IsCalculated", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getExpression(), "Expression", "http://www.lorvotor.com/2015/ReportPlus", doc));
									
		NativeXmlUtility.appendChildIfNotNull(result, writeFormattingSpecType(obj.getFormatting(), "Formatting", doc));
					
		NativeXmlUtility.appendChildIfNotNull(result, writeConditionalFormattingSpecType(obj.getConditionalFormatting(), "ConditionalFormatting", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDescription(), "Description", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(obj.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		if (obj.getProperties() != null && obj.getProperties().getCount() > 0) {
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (String key : obj.getProperties().getAllKeys()) {
				Element property = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
				NativeXmlUtility.appendChildIfNotNull(property, writeObject(key, "Name", doc, false));
								
				NativeXmlUtility.appendChildIfNotNull(property, writeDictionaryObject(obj.getProperties(), key, "Value", doc));
							
				NativeXmlUtility.appendChildIfNotNull(propertiesElement, property);
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, propertiesElement);
		}
		
		
		
		return result;
	}
	
	/**
	 * Writes only the unique name and caption. Here it is used for every DrillDownMember of a
	 * hierarchy or a set.
	 */
	private static Element writeXmlaMemberType(XmlaMember obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		
		return result;
	}
			
	/**
	 * The rule type is written as text through DashboardEnumSerialization, and the value follows
	 * in its own element.
	 */
	private static Element writeXmlaNumberFilterRuleType(XmlaNumberFilterRule obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaNumberFilterRuleType");
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeNumberRuleType(obj.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		
		return result;
	}
			
	private static Element writeXmlaRegularFilterType(XmlaRegularFilter obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaRegularFilterType");
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(obj.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", doc));
								
		// SelectedValues follows the same rule: omitted for null or empty, and null entries are
		// dropped one by one.
		if (obj.getSelectedValues() != null && obj.getSelectedValues().size() > 0) {
			Element selectedValuesElement = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (FilterValue el : obj.getSelectedValues()) {
				NativeXmlUtility.appendChildIfNotNull(selectedValuesElement, writeFilterValueType(el, "FilterValue", doc));
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, selectedValuesElement);
		}
							
		NativeXmlUtility.appendChildIfNotNull(result, writeXmlaFilterRuleType(obj.getFilterRule(), "FilterRule", doc));
		
		
		
		return result;
	}
			
	/**
	 * The same layout as a hierarchy up to Properties. After that a set adds HierarchyUniqueName
	 * and DisplayFolder and writes none of the hierarchy's Origin, Description, Cardinality,
	 * AllMember or DefaultMember.
	 */
	private static Element writeXmlaSetType(XmlaSet obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaSetType");
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaDimensionEnumType(obj.getDimensionType()), "DimensionType", "http://www.lorvotor.com/2015/ReportPlus", doc));
									
		NativeXmlUtility.appendChildIfNotNull(result, writeArrayOfString(obj.getDrillDownElements(), "DrillDownElements", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(obj.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(obj.getFieldSortingByLabel(), "FieldSortingByLabel", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		NativeXmlUtility.appendChildIfNotNull(result, writeXmlaFilterType(obj.getXmlaFilter(), "XmlaFilter", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getFullyExpandedLevels(), "FullyExpandedLevels", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, writeArrayOfString(obj.getExpandedItems(), "ExpandedItems", doc));
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(obj.getDateAggregationType()), "DateAggregationType", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", doc));
								
		if (obj.getDrillDownMembers() != null && obj.getDrillDownMembers().size() > 0) {
			Element drillDownMembersElement = NativeXmlUtility.createElement("DrillDownMembers", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaMember el : obj.getDrillDownMembers()) {
				NativeXmlUtility.appendChildIfNotNull(drillDownMembersElement, writeXmlaMemberType(el, "DrillDownMember", doc));
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, drillDownMembersElement);
		}
							
		if (obj.getProperties() != null && obj.getProperties().getCount() > 0) {
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (String key : obj.getProperties().getAllKeys()) {
				Element property = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
				NativeXmlUtility.appendChildIfNotNull(property, writeObject(key, "Name", doc, false));
								
				NativeXmlUtility.appendChildIfNotNull(property, writeDictionaryObject(obj.getProperties(), key, "Value", doc));
							
				NativeXmlUtility.appendChildIfNotNull(propertiesElement, property);
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, propertiesElement);
		}
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getHierarchyUniqueName(), "HierarchyUniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDisplayFolder(), "DisplayFolder", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		
		return result;
	}
			
	/**
	 * Mirrors the number rule writer, but uses the string rule enum for RuleType.
	 */
	private static Element writeXmlaStringFilterRuleType(XmlaStringFilterRule obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaStringFilterRuleType");
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeStringRuleType(obj.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		
		return result;
	}

			
						
	/**
	 * Returns null for a null or empty list, so the caller's appendChildIfNotNull omits the
	 * element entirely. Each entry becomes a child named string, in list order, e.g. ["a","b"]
	 * gives two string children.
	 */
	private static Element writeArrayOfString(ArrayList<String> obj, String baseName, Document doc) {
		if (obj == null || obj.size() == 0)
			return null;
		
		Element elem = NativeXmlUtility.createElement(baseName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		for (int i = 0, len = obj.size(); i < len; i++)
			NativeXmlUtility.appendChildIfNotNull(elem, NativeXmlUtility.createElementWithValue(obj.get(i), "string", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		return elem;
	}
		
				
	
	/**
	 * The key is cast to String, so a non-String key throws ClassCastException here. OBJECT1
	 * entries go through the local writeObject so model objects get their own element layout and
	 * xsi:type. Every other entry type is written by NativeXmlUtility from its stored native type.
	 */
	private static Element writeDictionaryObject(NativeTypedDictionary dict, Object key, String elementName, Document doc)
	{
		String keyStr = (String)key;
		if (dict.getType(keyStr) == NativeTypedDictionaryType.OBJECT1)
			return writeObject(dict.getObjectValue(keyStr), elementName, doc, true);
		else
			return NativeXmlUtility.writeDictionaryObject(dict, keyStr, elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
	}
	
	
	
	/**
	 * This overload always requests xsi:type on values that NativeXmlUtility writes.
	 */
	private static Element writeObject(Object obj, String elementName, Document doc) {
		return writeObject(obj, elementName, doc, true);
	}
		
	/**
	 * The EntitiesQuery and ExcelRange branches always set xsi:type, whatever writeType says. The
	 * flag only reaches NativeXmlUtility.writeObject for every other value. A caller passing false
	 * still gets the attribute for these two types.
	 */
	private static Element writeObject(Object obj, String elementName, Document doc, boolean writeType)
	{
		Element newElem = null;
		// The instanceof checks are the only place model types are told apart from plain values. A
		// new model type that can sit in a properties dictionary needs its own branch here, or it
		// falls through to the generic writer.
		if (obj instanceof EntitiesQuery) {
			newElem = writeEntitiesQueryType((EntitiesQuery)obj, elementName, doc);
			NativeXmlUtility.setAttribute(newElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "EntitiesQueryType");
			
			return newElem;
		}
				
		if (obj instanceof ExcelRange) {
			newElem = writeExcelRangeType((ExcelRange)obj, elementName, doc);
			NativeXmlUtility.setAttribute(newElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "ExcelRangeType");
			
			return newElem;
		}
				
		return NativeXmlUtility.writeObject(obj, elementName, "http://www.lorvotor.com/2015/ReportPlus", doc, writeType);
	}

	// endregion
}
