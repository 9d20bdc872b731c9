/*
 * Request for the schema of one data source item, built from a request context and cache settings,
 * from a JSON-style map, or through create. Its JSON form extends the base map, which holds the
 * context's data sources under "dataSources", with the item under "dataSourceItem". create puts
 * the given data source in a new context with the user context and picks either skip-cache
 * settings or not-older-than settings at the time 60 minutes before now.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;

import java.util.ArrayList;
import java.util.HashMap;

public class ProviderSchemaRequest extends ProviderBaseRequest implements IJSONDeserializable {

	/**
	 * @return the dataSourceItem
	 */
	public BaseDataSourceItem setDataSourceItem(
			BaseDataSourceItem dataSourceItem) {

		_dataSourceItem = dataSourceItem;
		return dataSourceItem;
	}

	public BaseDataSourceItem getDataSourceItem() {

		return _dataSourceItem;
	}

	private BaseDataSourceItem _dataSourceItem;

	public ProviderSchemaRequest(RequestContext requestContext,
			BaseDataSourceItem dataSourceItem, RequestCacheSettings cacheSettings)
	{
		super(requestContext, cacheSettings);

		this.setDataSourceItem(dataSourceItem);
	}
	
	public ProviderSchemaRequest(HashMap jsonObject)
	{
		super(jsonObject);
		
		if(jsonObject.containsKey("dataSourceItem"))
		{
			// The value is cast straight to HashMap, unlike constructors elsewhere that go through
			// NativeDataLayerUtility.getJsonObject.
			HashMap dataSourceItemObj = (HashMap) jsonObject.get("dataSourceItem");
			
			BaseDataSourceItem dataSourceItem =
					BaseDataSourceItem.fromJson(dataSourceItemObj);
			
			this.setDataSourceItem(dataSourceItem);
		}
	}
	
    public HashMap toJson()
    {
    	
    	HashMap result = super.toJson();
    	
    	if(getDataSourceItem() != null)
    		result.put("dataSourceItem", getDataSourceItem().toJson());
    	
    	return result;
    }
    
    public ArrayList<BaseDataSource> getDataSources()
    {
    	// Reads through the request context, so it needs one; a request built from a map without
    	// "dataSources" has none.
    	return getRequestContext().getDataSources();
    }
	
    public static ProviderSchemaRequest create(BaseDataSource dataSource,
    		BaseDataSourceItem dataSourceItem,
    		IDataLayerUserContext userContext,
    		boolean skipCache)
    {
    	RequestContext requestContext = new RequestContext();
    	
    	requestContext.getDataSources().add(dataSource);
    	requestContext.setUserContext(userContext);
    	
    	RequestCacheSettings cacheSettings =
    			skipCache ? RequestCacheSettings.createSkipCacheSettings():
    				RequestCacheSettings.createNotOlderThanSettings(
    						NativeDataLayerUtility.getDateTimeWithMinutesFromNow(-60));
    	
    	return new ProviderSchemaRequest(
    			requestContext, 
    			dataSourceItem, 
    			cacheSettings);
    }
}
