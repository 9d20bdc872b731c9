/*
 * Data source item that copies the database name from its data source at construction. It adds a
 * schema, a procedure name and a procedure parameter map, which is stored as given. Each setter
 * returns its argument.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class RVSqlServerDataSourceItem extends RVSqlPDSDataSourceItem {

	public RVSqlServerDataSourceItem(RVSqlServerDataSource dataSource) {
		super(dataSource);
		this.setDatabase(dataSource.getDatabase());
	}
	
	private String _schema;
	public String setSchema(String value) {
		_schema = value;
		return value;
	}
	
	public String getSchema() {
		return this._schema;
	}

	private String _procedure;
	public String setProcedure(String value) {
		_procedure = value;
		return value;
	}
	
	public String getProcedure() {
		return this._procedure;
	}

	private HashMap _procedureParameters;
	public HashMap setProcedureParameters(HashMap value) {
		_procedureParameters = value;
		return value;
	}
	
	public HashMap getProcedureParameters() {
		return this._procedureParameters;
	}

}
