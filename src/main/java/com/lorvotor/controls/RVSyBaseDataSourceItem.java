/*
 * SQL-based data source item that adds only a schema name; its constructor just hands the data
 * source to the base class.
 */
package com.lorvotor.controls;

public class RVSyBaseDataSourceItem extends RVSqlBasedDataSourceItem {

	public RVSyBaseDataSourceItem(RVSyBaseDataSource dataSource) {
		super(dataSource);
	}
	
	private String _schema;
	public String setSchema(String value) {
		_schema = value;
		return value;
	}
	
	public String getSchema() {
		return this._schema;
	}

}
