package com.lorvotor.mobile.controls;

/**
 *  A class representing a value axis that can show the difference in percentage between points.
 */
public class IgaPercentChangeYAxis extends IgaNumericYAxis {
	/**
	 * Supplies the inner axis that getPercentChangeYAxis_i casts back.
	 */
	@Override
	protected PercentChangeYAxis createImplementation() {
		return new PercentChangeYAxis();
	}
	protected PercentChangeYAxis getPercentChangeYAxis_i() {
		return ((PercentChangeYAxis)_implementation);
	}



}
