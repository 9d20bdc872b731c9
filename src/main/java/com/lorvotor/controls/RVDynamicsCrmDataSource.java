/*
 * Dashboard data source that also stores a URL through a plain setter and getter.
 */
package com.lorvotor.controls;

public class RVDynamicsCrmDataSource extends RVDashboardDataSource {

	private String _url;

	public String setUrl(String value) {
		_url = value;
		return value;
	}

	public String getUrl() {
		return _url;
	}
	
}
