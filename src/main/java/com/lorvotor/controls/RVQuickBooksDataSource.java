/*
 * Dashboard data source that carries a QuickBooks realm ID; its setter returns the value it
 * stores.
 */
package com.lorvotor.controls;

public class RVQuickBooksDataSource extends RVDashboardDataSource {
	
	private String _realmId;
	
	public RVQuickBooksDataSource() { 
	}
	
	public String setRealmId(String value) {
		_realmId = value;
		return value;
	}
	
	public String getRealmId() {
		return _realmId;
	}
}
