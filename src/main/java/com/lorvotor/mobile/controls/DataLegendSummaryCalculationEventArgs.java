/*
 * Passes the values to a custom summary handler and carries back its output. The data is fixed at
 * construction by a private setter, while summary text and value are left for the handler to set.
 */
package com.lorvotor.mobile.controls;

class DataLegendSummaryCalculationEventArgs extends EventArgs {
	public DataLegendSummaryCalculationEventArgs(double[] data) {
		// double[]
		this.setData(data);
	}
	private Object _externalObject = null;
	
	// Array<double>
	private double[] _data;
	private double[] setData(double[] value) {
		return _data = value;
	}
	public double[] getData() {
		return _data;
	}
	
	// String
	private String _summaryText;
	public String setSummaryText(String value) {
		return _summaryText = value;
	}
	public String getSummaryText() {
		return _summaryText;
	}
	
	// double
	private double _summaryValue;
	public double setSummaryValue(double value) {
		return _summaryValue = value;
	}
	public double getSummaryValue() {
		return _summaryValue;
	}

	// Object
	public Object setExternalObject(Object value) {
		return _externalObject = value;
	}
	public Object getExternalObject() {
		return _externalObject;
	}
	/**
	 * Creates a new IgaDataLegendSummaryCalculationEventArgs; the external object slot itself
	 * starts null and changes only through setExternalObject.
	 */
	Object _createExternal() {
		return new IgaDataLegendSummaryCalculationEventArgs();
	}
}
