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

/**
* Serialization methods that write dashboard model entities as XML elements
*/
public class DashboardModelSerialization
{
    /**
     * Every element created by this class is placed in this namespace.
     */
    private static final String NS_URI = "http://www.vendor.example/2015/dashboards";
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

	// endregion
}
