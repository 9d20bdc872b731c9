package com.lorvotor.mobile.controls;

/**
 *  An indicator control that plots the oscillator for Mass Index.
 */
public class IgaMassIndexIndicator extends IgaStrategyBasedIndicator {
	/**
	 * Supplies the inner indicator that getMassIndexIndicator_i casts back.
	 */
	@Override
	protected MassIndexIndicator createImplementation() {
		return new MassIndexIndicator();
	}
	protected MassIndexIndicator getMassIndexIndicator_i() {
		return ((MassIndexIndicator)_implementation);
	}



}
