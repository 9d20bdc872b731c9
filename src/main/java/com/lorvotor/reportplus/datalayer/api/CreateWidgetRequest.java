/*
 * Holds what is needed to create a widget: the request context, a data source item, a tabular data
 * spec and an expiration number. These are read from and written to a JSON map with capitalized
 * keys. Each nested object is optional on input and left out on output when null, while Expiration
 * is read and written every time. Only the data source item has a public setter; the rest are
 * fixed once the object is constructed.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.RequestContext;

import java.util.HashMap;

public class CreateWidgetRequest {

	private RequestContext _context;
	private RequestContext setContext(RequestContext value) {
		return _context = value;
    }
	public RequestContext getContext() {
		return _context;
	}

	private BaseDataSourceItem _dataSourceItem;
	public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value) {
		return _dataSourceItem = value;
    }
	public BaseDataSourceItem getDataSourceItem() {
		return _dataSourceItem;
	}

	private TabularDataSpec _tabularDataSpec;
	private TabularDataSpec setTabularDataSpec(TabularDataSpec value) {
		return _tabularDataSpec = value;
    }
	public TabularDataSpec getTabularDataSpec() {
		return _tabularDataSpec;
	}

	private int _expiration;
	private int setExpiration(int value) {
		return _expiration = value;
    }
	public int getExpiration() {
		return _expiration;
	}

	public CreateWidgetRequest(HashMap json){
		if(json.containsKey("Context")){
			// Nested values are cast straight to HashMap, so a present key holding a non-map value
			// throws ClassCastException.
			this.setContext(new RequestContext((HashMap)json.get("Context")));
		}

		if (json.containsKey("DataSourceItem")) {
			this.setDataSourceItem(BaseDataSourceItem.fromJson((HashMap)json.get("DataSourceItem")));
		}

		if(json.containsKey("DataSpec")){
			this.setTabularDataSpec(new TabularDataSpec((HashMap)json.get("DataSpec")));
		}

		// Expiration is read without a containsKey check, so its value comes from whatever
		// JsonUtility.loadInt returns for a missing key.
		this.setExpiration(JsonUtility.loadInt(json, "Expiration"));
	}



	public HashMap toJson(){
		HashMap json = new HashMap();

		if(getContext() != null){
			json.put("Context", getContext().toJson());
		}

		if(getDataSourceItem() != null){
			json.put("DataSourceItem", getDataSourceItem().toJson());
		}

		if(getTabularDataSpec() != null){
			json.put("DataSpec", getTabularDataSpec().toJson());
		}

		// Written even when zero, unlike the nested objects above.
		json.put("Expiration", getExpiration());

		return json;
	}
}
