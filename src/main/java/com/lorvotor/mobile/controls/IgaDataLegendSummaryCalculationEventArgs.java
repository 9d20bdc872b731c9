package com.lorvotor.mobile.controls;

/**
Provides details necessary for calculating summaries.

*/
public class IgaDataLegendSummaryCalculationEventArgs { 
	/**
	 * No public constructor. The field stays null until _provideImplementation runs, and every
	 * getter throws NullPointerException before then.
	 */
	DataLegendSummaryCalculationEventArgs _implementation;

	// Read-only implementation getter.
	protected DataLegendSummaryCalculationEventArgs getDataLegendSummaryCalculationEventArgs_i() {
		return _implementation;
	}

	// _provideImplementation method.
	protected void _provideImplementation(Object implementation) {
		// The cast throws ClassCastException for any other type. Linking back lets the
		// implementation find this wrapper.
		_implementation = (DataLegendSummaryCalculationEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/** Data read-only property. */
	/**
	Gets the data values which are to be processed. 
	*/
	   public double[] getData() {
		// Read-only here: there is no setter, and the array comes straight from the
		// implementation.
		return getDataLegendSummaryCalculationEventArgs_i().getData();
	}

	/** SummaryText read/write property. */
	/**
	Gets or sets the text that represents the aggregated data calculated. 
	*/
	   public String getSummaryText() {
		return getDataLegendSummaryCalculationEventArgs_i().getSummaryText();
	}
	/**
	Gets or sets the text that represents the aggregated data calculated. 
	*/
	public void setSummaryText(String value) {
		// Text and value are forwarded separately, and this wrapper does not derive one from the
		// other.
		getDataLegendSummaryCalculationEventArgs_i().setSummaryText(value);
	}

	/** SummaryValue read/write property. */
	/**
	Gets or sets the value which represents the aggregated data calculated. 
	*/
	   public double getSummaryValue() {
		return getDataLegendSummaryCalculationEventArgs_i().getSummaryValue();
	}
	/**
	Gets or sets the value which represents the aggregated data calculated. 
	*/
	public void setSummaryValue(double value) {
		getDataLegendSummaryCalculationEventArgs_i().setSummaryValue(value);
	}


	//Init
	private void onImplementationCreated() {
	}
}
