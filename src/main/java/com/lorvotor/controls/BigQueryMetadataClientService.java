/*
 * Builds metadata queries for BigQuery ML models and passes them to the metadata provider client
 * that the factory picks for the data source. getBigQueryModels lists models under a "Models" root
 * item that copies the data source item's properties. getBigQueryModelMetadata asks for one
 * "Model" item's children and converts them into an AzureServiceMetadata of input and output
 * fields before calling onSuccess. Both calls run asynchronously, reporting through the given
 * callbacks and returning the provider's TaskHandle.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadata;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadataField;

import java.util.ArrayList;

public class BigQueryMetadataClientService {
	
	/**
	 * Static, so it can be called without an instance, and getBigQueryModels relies on it. Copying
	 * the item's properties lets the provider see the same values as the selected data source
	 * item.
	 */
	public static MetadataItem getModelsRootItem(BaseDataSource bds, BaseDataSourceItem dataSourceItem){
		MetadataItem filterItem = new MetadataItem();
		filterItem.setDataSource(bds);
		filterItem.setDataSourceItem(dataSourceItem);
		filterItem.setItemType("Models");
		
		filterItem.getProperties().copyValues(dataSourceItem.getProperties().getValuesDictionary());
		
		return filterItem;
	}

	public TaskHandle getBigQueryModels(BaseDataSource bds, BaseDataSourceItem dataSourceItem, final ObjectBlock getDataFnc, final ObjectBlock errorFnc){
		MetadataItem itemToExplore = getModelsRootItem(bds, dataSourceItem);

		IMetadataProviderNativeClient client = MetadataProviderNativeClientFactory.metadataProviderNativeClient(bds);
		return client.getChildren(bds, itemToExplore, getDataFnc, errorFnc);
	}
	
	public TaskHandle getBigQueryModelMetadata(BaseDataSource bds, BaseDataSourceItem dataSourceItem, final String modelName, final ObjectBlock onSuccess, ObjectBlock onError)
	{
        // The holder keeps onSuccess, and the anonymous callback reads it when the provider
        // answers.
        final SuccessHandlerHolder _handlerHolder = new SuccessHandlerHolder();
        _handlerHolder.successHandler = onSuccess;
        
		MetadataItem filterItem = new MetadataItem();
		filterItem.setDataSource(bds);
		filterItem.setDataSourceItem(dataSourceItem);
		filterItem.setItemType("Model");
		// "proj.ds.m" splits into three parts and sets projectId, datasetId and modelId
		// separately. "ds.m" gives two parts, so the else branch copies the item's properties and
		// uses the whole "ds.m" as modelId.
		String[] identifierParts = NativeStringUtility.split(modelName, ".");
		if (identifierParts.length == 3){
		//If we have the fully qualified . name i.e. projectId.datasetId.modelId
			filterItem.getProperties().setObjectValue("projectId", identifierParts[0]);
			filterItem.getProperties().setObjectValue("datasetId", identifierParts[1]);
			filterItem.getProperties().setObjectValue("modelId", identifierParts[2]);
		} else {
			filterItem.getProperties().copyValues(dataSourceItem.getProperties().getValuesDictionary());
			filterItem.getProperties().setObjectValue("modelId", modelName);
		}
		
		
		IMetadataProviderNativeClient provider = MetadataProviderNativeClientFactory.metadataProviderNativeClient(bds);
		return provider.getChildren(bds, filterItem, new ObjectBlock() {
			
			@Override
			public void invoke(Object param1) {
				// The provider's result is taken to be a list of MetadataItem, one per model
				// field.
				AzureServiceMetadata md = createAzureServiceMetadata((ArrayList)param1);
				_handlerHolder.successHandler.invoke(md);
				return;
			}
		}, onError);
	}	
	
	class SuccessHandlerHolder
	{
		public ObjectBlock successHandler;
	}
	
	private static AzureServiceMetadata createAzureServiceMetadata(ArrayList modelsList)
	{
		AzureServiceMetadata metadata = new AzureServiceMetadata();
		ArrayList inputFields = new ArrayList();
		ArrayList outputFields = new ArrayList();

		for (int i = 0, count = modelsList.size(); i < count; i++)
		{
		    MetadataItem modelItem = (MetadataItem)modelsList.get(i);

		    // Only a group id of "input" marks an input field. Any other group id makes it an
		    // output field.
		    boolean isInputField = modelItem.getGroupId().equals("input");
		    AzureServiceMetadataField field = new AzureServiceMetadataField();
		    field.setName(modelItem.getDisplayName());
		    field.setType(convertToAzureType((String)modelItem.getProperties().getObjectValue("type")));

		    if (isInputField) {
		    	inputFields.add(field);
		    }
		    else {
		    	outputFields.add(field);
		    }
		}

		metadata.setInputFields(inputFields);
		metadata.setOutputFields(outputFields);
		// Global parameters are always an empty list.
		metadata.setGlobalParameters(new ArrayList());

		return metadata;
	}

	/**
	 * Types not matched below, such as STRING or BYTES, keep the string field type. INT64, FLOAT64
	 * and NUMERIC all map to number, and DATETIME and TIMESTAMP both map to date-time.
	 */
	private static String convertToAzureType(String bigQueryType)
	{
		String fieldType = AzureMLModelFieldsViewController.FIELD_TYPE_STRING;
		if (bigQueryType.equals("BOOL")) {
			fieldType = AzureMLModelFieldsViewController.FIELD_TYPE_BOOLEAN;
		}
		else if (bigQueryType.equals("INT64") || bigQueryType.equals("FLOAT64") || bigQueryType.equals("NUMERIC")) {
			fieldType = AzureMLModelFieldsViewController.FIELD_TYPE_NUMBER;
		}
		else if (bigQueryType.equals("DATE")) {
			fieldType = AzureMLModelFieldsViewController.FIELD_TYPE_DATE;
		}
		else if (bigQueryType.equals("TIME")) {
			fieldType = AzureMLModelFieldsViewController.FIELD_TYPE_TIME;
		}
		else if (bigQueryType.equals("DATETIME") || bigQueryType.equals("TIMESTAMP")) {
			fieldType = AzureMLModelFieldsViewController.FIELD_TYPE_DATETIME;
		}


		return fieldType;
	}
}
