package com.lorvotor.mobile.controls;

/**
A data source that supports calculations.
*/
public class IgaDataSourceSupportingCalculation { 
	/**
	 * Stays null until _provideImplementation supplies an implementation, since no constructor
	 * creates one.
	 */
	DataSourceSupportingCalculation _implementation;

	// Read-only implementation getter.
	protected DataSourceSupportingCalculation getDataSourceSupportingCalculation_i() {
		return _implementation;
	}

	// _provideImplementation method.
	protected void _provideImplementation(Object implementation) {
		// The cast rejects any other type with ClassCastException.
		_implementation = (DataSourceSupportingCalculation)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}


	//Init
	private void onImplementationCreated() {
	}

}
