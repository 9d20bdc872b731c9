/*
 * Abstract data source item whose constructor turns on a process-on-server flag; the setter stores
 * the value and returns it.
 */
package com.lorvotor.controls;

public abstract class RVSqlPDSDataSourceItem extends RVSqlBasedDataSourceItem {

	public RVSqlPDSDataSourceItem(RVSqlPDSDataSource dataSource) {
		super(dataSource);
		this.setProcessDataOnServer(true);
	}
	
	private boolean _processDataOnServer;
	public boolean setProcessDataOnServer(boolean value) {
		_processDataOnServer = value;
		return value;
	}
	
	public boolean getProcessDataOnServer() {
		return this._processDataOnServer;
	}

}
