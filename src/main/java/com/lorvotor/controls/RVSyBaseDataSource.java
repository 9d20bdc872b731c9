/*
 * SQL-based data source that adds a database name, stored and returned as set.
 */
package com.lorvotor.controls;

public class RVSyBaseDataSource extends RVSqlBasedDataSource {
	
	private String _database;
	public String setDatabase(String value) {
		_database = value;
		return value;
	}
	
	public String getDatabase() {
		return this._database;
	}

}
