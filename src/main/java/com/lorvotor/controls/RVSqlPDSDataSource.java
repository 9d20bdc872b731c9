/*
 * Abstract SQL-based data source that carries two flags about server-side data processing. The
 * constructor turns the default-value flag on, and the read-only flag stays false until set. Both
 * setters return the value passed.
 */
package com.lorvotor.controls;

public abstract class RVSqlPDSDataSource extends RVSqlBasedDataSource {

	public RVSqlPDSDataSource() {
		super();
		this.setProcessDataOnServerDefaultValue(true);
	}
	
	private boolean _processDataOnServerDefaultValue;
	public boolean setProcessDataOnServerDefaultValue(boolean value) {
		_processDataOnServerDefaultValue = value;
		return value;
	}
	
	public boolean getProcessDataOnServerDefaultValue() {
		return this._processDataOnServerDefaultValue;
	}

	private boolean _processDataOnServerReadOnly;
	public boolean setProcessDataOnServerReadOnly(boolean value) {
		_processDataOnServerReadOnly = value;
		return value;
	}
	
	public boolean getProcessDataOnServerReadOnly() {
		return this._processDataOnServerReadOnly;
	}

}
