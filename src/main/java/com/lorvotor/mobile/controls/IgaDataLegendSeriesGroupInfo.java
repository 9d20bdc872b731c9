/*
 * Wraps a DataLegendSeriesGroupInfo implementation that is either made in the constructor or
 * supplied through _provideImplementation; both paths register this wrapper on it through
 * setExternalObject, so the implementation can refer back to its wrapper.
 */
package com.lorvotor.mobile.controls;

public class IgaDataLegendSeriesGroupInfo  {
	
	DataLegendSeriesGroupInfo _implementation;
	
	protected DataLegendSeriesGroupInfo createImplementation() {
		return new DataLegendSeriesGroupInfo();
	}
	
	protected DataLegendSeriesGroupInfo getDataLegendSeriesGroupInfo_i() {
		return _implementation;
	}
	
	
	public IgaDataLegendSeriesGroupInfo() {
		_implementation = createImplementation();
        this._implementation.setExternalObject(this);			

		onImplementationCreated();
	}
	
	protected void _provideImplementation(Object obj) {
		this._implementation = (DataLegendSeriesGroupInfo)obj;
		this._implementation.setExternalObject(this);
		onImplementationCreated();
	}



	private void onImplementationCreated() {

		
	}			
}
