/*
 * Data source subclass that adds a stored database name, which stays null until set.
 */
package com.lorvotor.controls;

public class RVSqlServerDataSource extends RVSqlPDSDataSource {

	private String _database;
	public String setDatabase(String value) {
		_database = value;
		return value;
	}
	
	public String getDatabase() {
		return this._database;
	}

}
