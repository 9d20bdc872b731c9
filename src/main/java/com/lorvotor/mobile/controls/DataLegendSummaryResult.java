/*
 * Label and value pair produced by the summary calculations; both setters are private, so a result
 * is fixed once built.
 */
package com.lorvotor.mobile.controls;

class DataLegendSummaryResult {
	public DataLegendSummaryResult(String summaryText, double summaryValue) {
		// String
		this.setSummaryText(summaryText);
		// double
		this.setSummaryValue(summaryValue);
	}
	/**
	 * Shared result meaning no summary, with NaN as its value; the calculations return this single
	 * instance rather than building a new one.
	 */
	public static DataLegendSummaryResult empty = new DataLegendSummaryResult("", Double.NaN);
	
	// String
	private String _summaryText;
	private String setSummaryText(String value) {
		return _summaryText = value;
	}
	public String getSummaryText() {
		return _summaryText;
	}
	
	// double
	private double _summaryValue;
	private double setSummaryValue(double value) {
		return _summaryValue = value;
	}
	public double getSummaryValue() {
		return _summaryValue;
	}
}
