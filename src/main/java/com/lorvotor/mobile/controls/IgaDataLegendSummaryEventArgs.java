/*
 * Wraps a DataLegendSummaryEventArgs, exposing its column values and member path read-only and its
 * summary value, units and label as get/set pairs. No constructor here creates an implementation,
 * so _provideImplementation must run before any accessor is called.
 */
package com.lorvotor.mobile.controls;

public class IgaDataLegendSummaryEventArgs {
	
	/**
	 * Stays null after default construction, so any accessor called before _provideImplementation
	 * throws NullPointerException.
	 */
	DataLegendSummaryEventArgs _implementation;
	
	
	protected DataLegendSummaryEventArgs getDataLegendSummaryEventArgs_i() {
		return _implementation;
	}
	

	protected void _provideImplementation(Object obj) {
		this._implementation = (DataLegendSummaryEventArgs)obj;
		this._implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public double[] getColumnValues() {		
		return this.getDataLegendSummaryEventArgs_i().getColumnValues();
	}

	

	public String getColumnMemberPath() {		
		return this.getDataLegendSummaryEventArgs_i().getColumnMemberPath();
	}

	
	/**
	 * SummaryValue, SummaryUnits and SummaryLabel are the only writable properties, so a handler
	 * reports its results through them.
	 */
	public double getSummaryValue() {		
		return this.getDataLegendSummaryEventArgs_i().getSummaryValue();
	}

	public void setSummaryValue(double newValue) {		
		this.getDataLegendSummaryEventArgs_i().setSummaryValue(newValue);
	}

	
	
	public String getSummaryUnits() {		
		return this.getDataLegendSummaryEventArgs_i().getSummaryUnits();
	}

	public void setSummaryUnits(String newValue) {		
		this.getDataLegendSummaryEventArgs_i().setSummaryUnits(newValue);
	}


	
	public String getSummaryLabel() {		
		return this.getDataLegendSummaryEventArgs_i().getSummaryLabel();
	}

	public void setSummaryLabel(String newValue) {		
		this.getDataLegendSummaryEventArgs_i().setSummaryLabel(newValue);
	}

	


	private void onImplementationCreated() {

		
	}			
	
}
