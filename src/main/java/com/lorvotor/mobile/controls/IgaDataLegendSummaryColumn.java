/*
 * Extends the series-value wrapper so that its constructor builds a DataLegendSummaryColumn
 * through the overridden createImplementation, then forwards the series value, label and unit
 * arrays and their add methods to that object.
 */
package com.lorvotor.mobile.controls;

public class IgaDataLegendSummaryColumn extends IgaDataLegendSeriesValueInfo {
	
	@Override
	protected DataLegendSummaryColumn createImplementation() {
		return new DataLegendSummaryColumn();
	}
	
	/**
	 * The cast holds only while _implementation is a DataLegendSummaryColumn; a plain base-type
	 * object given to _provideImplementation makes it throw ClassCastException.
	 */
	protected DataLegendSummaryColumn getDataLegendSummaryColumn_i() {
		return (DataLegendSummaryColumn)this._implementation;
	}
	
	



	public double[] getSeriesValues() {		
		return this.getDataLegendSummaryColumn_i().getSeriesValues();
	}

	public String[] getSeriesLabels() {		
		return this.getDataLegendSummaryColumn_i().getSeriesLabels();
	}

	public String[] getSeriesUnits() {		
		return this.getDataLegendSummaryColumn_i().getSeriesUnits();
	}

	public void addValue(double value) {
		this.getDataLegendSummaryColumn_i().addValue(value);				
	}

	public void addLabel(String label) {
		this.getDataLegendSummaryColumn_i().addLabel(label);				
	}
	
	public void addUnits(String units) {
		this.getDataLegendSummaryColumn_i().addUnits(units);				
	}
}
