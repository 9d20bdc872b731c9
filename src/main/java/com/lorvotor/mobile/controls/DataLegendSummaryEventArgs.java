/*
 * Passes a column's numbers and member path to summary handlers and takes back a summary value,
 * label and units. The values and path are fixed at construction through private setters. The
 * summary fields can be set publicly; label and units start null and the value starts at 0.0.
 */
package com.lorvotor.mobile.controls;

/**
 *  Provides data for the summary events of the legend.
 
 */
class DataLegendSummaryEventArgs extends EventArgs {
	private String _columnMemberPath;
	private double[] _columnValues;
	private String _summaryLabel;
	private String _summaryUnits;
	private double _summaryValue;
	/**
	 * Creates an IgaDataLegendSummaryEventArgs on each call without storing it.
	 */
	Object _createExternal() {
	         return new IgaDataLegendSummaryEventArgs();
	       }
	      private Object _externalObject = null;
	public DataLegendSummaryEventArgs(double[] values, String memberPath) {
		super();
		
		// The array reference is stored as given, so getColumnValues returns that same array, and
		// element changes made through it are seen by whoever built these args.
		this.setColumnValues(values);
		this.setColumnMemberPath(memberPath);
		
		this.setSummaryLabel(null);
		this.setSummaryUnits(null);
	}
	
	private double[] setColumnValues(double[] _set_value) {
		this._columnValues = _set_value;
		return _set_value;
	}
	
	public double[] getColumnValues() {
		return this._columnValues;
	}
	
	private String setColumnMemberPath(String _set_value) {
		this._columnMemberPath = _set_value;
		return _set_value;
	}
	
	public String getColumnMemberPath() {
		return this._columnMemberPath;
	}
	
	public double setSummaryValue(double _set_value) {
		this._summaryValue = _set_value;
		return _set_value;
	}
	
	public double getSummaryValue() {
		return this._summaryValue;
	}
	
	public String setSummaryUnits(String _set_value) {
		this._summaryUnits = _set_value;
		return _set_value;
	}
	
	public String getSummaryUnits() {
		return this._summaryUnits;
	}
	
	public String setSummaryLabel(String _set_value) {
		this._summaryLabel = _set_value;
		return _set_value;
	}
	
	public String getSummaryLabel() {
		return this._summaryLabel;
	}
	
	public Object setExternalObject(Object _set_value) {
		this._externalObject = _set_value;
		return _set_value;
	}
	
	public Object getExternalObject() {
		return this._externalObject;
	}
	
}
