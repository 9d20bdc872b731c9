/*
 * REST data source item holding a parameter map and a URL. The constructor copies the URL from the
 * source once, so later changes to the source's URL do not reach existing items.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class RVRESTDataSourceItem extends RVDataSourceItem implements IRVResourceItem {
	
	private HashMap _parameters;
	private String _url;
	
	public RVRESTDataSourceItem(RVRESTDataSource dataSource) {
		super(dataSource);
		
		this.setUrl(dataSource.getUrl());
	}
	
	public HashMap setParameters(HashMap value) {
		_parameters = value;
		return value;
	}
	
	public HashMap getParameters() {
		return _parameters;
	}
	
	public String setUrl(String value) {
		_url = value;
		return value;
	}
	
	public String getUrl() {
		return _url;
	}
	
}
