/*
 * Carries a data source, a data source item and a request context, and converts to and from a JSON
 * map holding the first two. The direct constructor puts the given user context into a fresh
 * ResourceInfoRequestContext. The JSON path creates an empty context instead, so a request rebuilt
 * from JSON has no user context until one is set through getContext().
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;

import java.util.HashMap;

public class CachedResourceDateRequest implements IJSONDeserializable {
	
	private ResourceInfoRequestContext _context;
	public ResourceInfoRequestContext setContext(ResourceInfoRequestContext value_) {
		_context = value_;
		return _context;
	}
	public ResourceInfoRequestContext getContext() {
		return _context;
	}
	
	private BaseDataSource _dataSource;
	public BaseDataSource setDataSource(BaseDataSource value_) {
		_dataSource = value_;
		return _dataSource;
	}
	public BaseDataSource getDataSource() {
		return _dataSource;
	}
	
	private BaseDataSourceItem _dataSourceItem;
	public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value_) {
		_dataSourceItem = value_;
		return _dataSourceItem;
	}
	public BaseDataSourceItem getDataSourceItem() {
		return _dataSourceItem;
	}
	
	public CachedResourceDateRequest(IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		// The context must be created first, because getContext() would otherwise return null and
		// setUserContext would fail on it.
		setContext(new ResourceInfoRequestContext());
		getContext().setUserContext(userContext);
		setDataSource(dataSource);
		setDataSourceItem(dataSourceItem);
	}
	
	//JSON deserialization
	public CachedResourceDateRequest(HashMap jsonObj)  { 
		// Both keys are read as nested maps. If a key is absent, HashMap.get returns null and that
		// null is passed on to the fromJson factory.
		setDataSource(BaseDataSource.fromJson((HashMap)jsonObj.get("dataSource")));
		setDataSourceItem(BaseDataSourceItem.fromJson((HashMap)jsonObj.get("dataSourceItem")));
		
		//missing userContext
		setContext(new ResourceInfoRequestContext());
	}
	
	public HashMap toJson() {
		HashMap json = new HashMap();
		
		// toJson is called on both members, so dataSource and dataSourceItem must be non-null when
		// serializing.
		json.put("dataSource", getDataSource().toJson());
		json.put("dataSourceItem", getDataSourceItem().toJson());
		//missing userContext
		
		return json;
	}
}
