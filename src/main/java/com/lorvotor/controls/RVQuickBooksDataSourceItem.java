/*
 * Data source item tied to a QuickBooks data source, adding an entity name whose setter returns
 * the stored value.
 */
package com.lorvotor.controls;

public class RVQuickBooksDataSourceItem extends RVDataSourceItem {

	private String _entity; 

	public RVQuickBooksDataSourceItem(RVQuickBooksDataSource dataSource) {
		super(dataSource);
	}
	
	public String setEntity(String value) {
		_entity = value;
		return value;
	}
	
	public String getEntity() {
		return _entity;
	}
	
}
