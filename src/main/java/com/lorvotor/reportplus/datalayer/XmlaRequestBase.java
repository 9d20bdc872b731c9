/*
 * Reads the data source and data source item shared by XMLA requests from a JSON map. Each key is
 * optional. When present, it is rebuilt through the fromJson factory of its base type, which
 * chooses the concrete class; a missing key leaves the field null. Subclasses call this
 * constructor first and then read their own keys.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;

import java.util.HashMap;

public class XmlaRequestBase extends BaseRequestContext implements IJSONDeserializable {

	private BaseDataSource _dataSource;
	public BaseDataSource setDataSource(BaseDataSource value) {
		return _dataSource = value;
    }
	public BaseDataSource getDataSource() {
		return _dataSource;
	}

	private BaseDataSourceItem _dataSourceItem;
	public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value) {
		return _dataSourceItem = value;
    }
	public BaseDataSourceItem getDataSourceItem() {
		return _dataSourceItem;
	}

	public XmlaRequestBase(HashMap json) {
		super();

		// Keys here are lower-case, unlike the capitalized keys used by the column classes.
		if (json.containsKey("dataSource")) {
			this.setDataSource(BaseDataSource.fromJson(NativeDataLayerUtility.getJsonObject(json.get("dataSource"))));
		}
		if (json.containsKey("dataSourceItem")) {
			this.setDataSourceItem(BaseDataSourceItem.fromJson(NativeDataLayerUtility.getJsonObject(json.get("dataSourceItem"))));
		}
	}
}
